package com.brabevel.core.util

import android.content.Context
import com.brabevel.core.nativecore.wrappers.Plog
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Copies files that native code reads into the app's files directory.
 */
object FileUtils {

    /**
     * Copies the asset of that name. A missing asset is logged and nothing is copied.
     */
    @JvmStatic
    fun copyAssetFile(context: Context, name: String) {
        val input = try {
            context.assets.open(name)
        } catch (e: IOException) {
            Plog.w("Asset $name is not present. It is not copied")
            return
        }
        copyAssetFile(input, context, name)
    }

    /**
     * Writes the stream to filesDir/name, replacing an older copy, and closes it.
     */
    @JvmStatic
    fun copyAssetFile(input: InputStream?, context: Context, name: String) {
        input ?: return
        input.use { source ->
            File(context.filesDir, name).outputStream().use { source.copyTo(it) }
        }
    }
}
