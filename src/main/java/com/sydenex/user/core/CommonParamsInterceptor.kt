package com.sydenex.user.core

import okhttp3.b0
import okhttp3.u

/**
 * Reads commonParams on every request, so the latest values are always sent.
 */
internal object CommonParamsInterceptor : u {
    override fun intercept(chain: u.a_2): b0 {
        val oldRequest = chain.r()

        //添加公共参数
        val commonParamsUrl = oldRequest.h().i()
        // The key is "paltform" exactly as written. It goes in before the shared params.
        commonParamsUrl.b("paltform", "android")
        for ((key, value) in RetrofitClient.commonParams) {
            commonParamsUrl.b(key, value)
        }
        val commonParamsUrl1 = commonParamsUrl.a()

        //构造新的请求
        val builder = oldRequest.f()
        builder.a(commonParamsUrl1)
        val newRequest = builder.a()
        return chain.a(newRequest)
    }
}
