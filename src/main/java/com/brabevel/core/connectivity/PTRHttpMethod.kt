package com.brabevel.core.connectivity

/**
 * The HTTP method that native code asks for by number.
 */
internal object PTRHttpMethod {

    private val methods = listOf("GET", "POST", "PUT", "DELETE", "PATCH")

    /**
     * An unknown number gives GET.
     */
    fun resolve(method: Int): String = methods.getOrElse(method) { "GET" }
}
