/*
 * Picks a random request code that differs from the fragment's permissions request code.
 */
package com.brabevel.core.map.views

import kotlin.random.Random

// region GENERATOR
internal object PtrCameraRequestCodeGenerator : () -> Int {

    override fun invoke(): Int {
        // Random.nextInt excludes the upper bound, so codes fall in 1024..65534, and on a clash it
        // simply draws again.
        var requestCode = Random.nextInt(1024, 65535)
        while (requestCode == PTRMapFragment.PTR_REQUIRED_PERMISSIONS_REQUEST_CODE) {
            requestCode = Random.nextInt(1024, 65535)
        }

        return requestCode
    }
}
// endregion
