/*
 * Adds a version header of 1 and a time header holding the current epoch milliseconds to every
 * request; addHeader keeps any existing headers with those names, and the method and body pass
 * through unchanged.
 */
package com.sydenex.user.core

import okhttp3.Response
import okhttp3.Interceptor

internal object RequestHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        builder.addHeader("version", "1")
        builder.addHeader("time", System.currentTimeMillis().toString())
        builder.method(originalRequest.method(), originalRequest.body())
        val request = builder.build()
        return chain.proceed(request)
    }
}
