/*
 * A base OkHttp interceptor that reads the whole response body, gunzips it when the header asks,
 * and passes it as text to the subclass overload. The response that overload returns is the one
 * passed on. Bodiless responses are returned unchanged.
 */
package com.sydenex.user.core.network

import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response

import okio.Buffer
import okio.GzipSource

abstract class ResponseBodyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().toString()
        val response = chain.proceed(request)
        val body = response.body()
        body?.let {
            val contentLength = body.contentLength()
            it.source().apply {
                // Requesting Long.MAX_VALUE buffers the entire body. Reading only from clones
                // leaves the original buffer full for downstream consumers.
                this.request(java.lang.Long.MAX_VALUE)
                var buffer = this.buffer
                if ("gzip".equals(response.headers().get("Content-Encoding"), ignoreCase = true)) {
                    // Decompress a copy of the gzipped body into a fresh buffer
                    GzipSource(buffer.clone()).use { source ->
                        buffer = Buffer()
                        buffer.writeAll(source)
                    }
                }
                // A missing content type falls back to form-urlencoded, and a missing charset to
                // UTF-8.
                val contentType = body.contentType()
                        ?: MediaType.parse("application/x-www-form-urlencoded")!!
                val charset = contentType.charset(StandardCharsets.UTF_8)
                        ?: StandardCharsets.UTF_8
                // An unknown length (-1) still passes, so only bodies declared empty skip the
                // overload.
                if (contentLength != 0L) {
                    return intercept(response, url, buffer.clone().readString(charset), contentType)
                }
            }
        }
        return response
    }

    abstract fun intercept(response: Response, url:String, body: String, contentType: MediaType): Response
}
