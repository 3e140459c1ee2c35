/*
 * Wraps a native response object built either as a failure (error text, debug text, code) or as a
 * success (body, status); only the native pointer is exposed, and the native library loads with
 * the companion.
 */
package com.brabevel.core.connectivity

import com.brabevel.core.util.CppSharedPtr

internal class ApiResponse {

    internal val cppResponse: CppSharedPtr

    constructor(error: String, debugError: String = "", code: Int = -1) {
        cppResponse = createFailure0(error, debugError, code)
    }

    constructor(body: String, status: Int = 0) {
        cppResponse = createSuccess0(body, status)
    }

    private external fun createSuccess0(body: String, status: Int): CppSharedPtr
    private external fun createFailure0(error: String, debugError: String, code: Int): CppSharedPtr

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }

}
