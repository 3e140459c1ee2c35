/*
 * Carries an onboarding screen's app title, privacy policy URL string and top image resource id
 * between Android components as a Parcelable; the image defaults to
 * R.drawable.ic_ob_wayfinder_logo.
 */
package com.brabevel.core.map.viewmodels

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.R

data class PTRMapOnBoardingConfiguration(val appTitle: String, val privacyPolicyUrlString: String, val topImageResId:Int = R.drawable.ic_ob_wayfinder_logo) : Parcelable {
    /**
     * Reads two strings and then an int, the same order writeToParcel writes them; the !! makes a
     * null string in the parcel throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appTitle)
        parcel.writeString(privacyPolicyUrlString)
        parcel.writeInt(topImageResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTRMapOnBoardingConfiguration> {
        override fun createFromParcel(parcel: Parcel): PTRMapOnBoardingConfiguration {
            return PTRMapOnBoardingConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<PTRMapOnBoardingConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
