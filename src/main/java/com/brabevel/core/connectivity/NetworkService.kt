/*
 * Performs HTTP requests for native code and hands back native response pointers: submitHttp
 * validates the URL, builds an OkHttp request with an optional JSON body and headers, runs it
 * synchronously on the calling thread, and wraps the outcome as an ApiResponse. Failures come back
 * as pointers carrying a message and a code rather than being thrown. Construction creates the
 * client and the native counterpart, whose pointer NetworkCoordinator passes to its coordinator.
 */
package com.brabevel.core.connectivity

import android.webkit.URLUtil
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@JniAccess(method = ["submitHttp"], source = ["NetworkServiceWrapper.h"])
internal class NetworkService {

    val executor: Executor
    val client: OkHttpClient
    val cppSharedPtr: CppSharedPtr

    init {
        executor = Executors.newSingleThreadExecutor()
        // Call, read and write are each capped at 180 seconds, and redirects are followed,
        // including between HTTP and HTTPS.
        client = OkHttpClient.Builder()
                .callTimeout(180L, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .readTimeout(180L, TimeUnit.SECONDS)
                .writeTimeout(180L, TimeUnit.SECONDS)
                .build()
        cppSharedPtr = create0()
    }

    @JniAccess(method = ["submitHttp"], source = ["NetworkServiceWrapper.h"])
    fun submitHttp(url: String, method: Int = 0, data: String, headers: Map<String, String> = emptyMap()): CppSharedPtr {
        // Checked before Request.Builder.url, which would throw on a
        // malformed URL.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            val error = "Not a valid https url: $url"
            Plog.e(error)
            // An invalid URL yields a failure whose error and debug text are the same message,
            // with code 0.
            return ApiResponse(error, error, 0).cppResponse
        }

        // Blank data, including whitespace only, sends no body; anything else is sent as UTF-8
        // JSON.
        val body: RequestBody? = if (data.isBlank())
            null
        else
            data.toRequestBody(JSON)

        return try {

        val request = Request.Builder()
                .url(url)
                .method(PTRHttpMethod.resolve(method), body)
                .apply {
                    headers.forEach { (key, value) ->
                        addHeader(key, value)
                    }
                }
                .build()

            val start = System.currentTimeMillis()
            val response = client.newCall(request).execute()
            // Any status outside 200 to 299 is a failure: the response is closed and its reason
            // phrase and status code are returned, for example 404 with its message.
            if (!response.isSuccessful) {
                Plog.e("Network request failed: ${response.message} code: ${response.code} for url: $url")
                response.close()
                return ApiResponse(response.message, "", response.code).cppResponse
            }

            val contentEncoding = response.headers["Content-Encoding"]

            // Gzip is matched ignoring case and decompressed here; any other encoding, or none, is
            // read as a string, and a null body gives an empty string.
            val formattedResponse =
                    if (contentEncoding != null && contentEncoding.equals("gzip", true))
                        GZIPInputStream(response.body!!.byteStream()).bufferedReader(Charsets.UTF_8).use { it.readText() }
                    else
                        response.body?.string() ?: ""

            Plog.v("Network request completed in ${System.currentTimeMillis() - start}ms for content encoding: $contentEncoding with code: ${response.code} url: $url")

            ApiResponse(formattedResponse, response.code).cppResponse
        } catch (e: Throwable) {
            Plog.e("Network request failed: $e for url: $url")
            return ApiResponse(e.message ?: "unknown", "", -1).cppResponse
        }

    }

    private external fun create0(): CppSharedPtr

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        init {
            System.loadLibrary("multiplatform")
        }
    }

}
