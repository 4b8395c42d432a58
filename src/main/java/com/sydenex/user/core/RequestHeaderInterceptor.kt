package com.sydenex.user.core

import okhttp3.b0
import okhttp3.u

/**
 * Adds "version" and "time" to each request that passes through.
 */
internal object RequestHeaderInterceptor : u {
    override fun intercept(chain: u.a_2): b0 {
        val originalRequest = chain.r()
        val builder0 = originalRequest.f()
        builder0.a("version", "1")
        // The time is taken in milliseconds when the request is built, so it differs on every
        // call.
        builder0.a("time", System.currentTimeMillis().toString() + "")
        builder0.a(originalRequest.e(), originalRequest.a())
        val request = builder0.a()
        return chain.a(request)
    }
}
