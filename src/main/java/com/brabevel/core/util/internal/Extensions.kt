package com.brabevel.core.util.internal

import android.content.Context
import android.os.PowerManager
import com.brabevel.core.util.AdvertiseFunction
import com.brabevel.core.util.PTRAdvertiserImpl

/**
 * The receiver when it is not null, otherwise what the block gives.
 */
infix fun <T> T?.orElse(block: () -> T): T = this ?: block()

/**
 * Runs a dispatch object, such as GpsLocationDispatch, on every listener of the advertiser.
 */
fun <T> PTRAdvertiserImpl<T>.advertise(dispatch: (T) -> Unit) =
    advertise(AdvertiseFunction { listener -> dispatch(listener) })

fun Context.isScreenInteractive(): Boolean =
    (getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
