/*
 * Rewrites each request's URL to append paltform=android and then every entry of
 * RetrofitClient.commonParams in insertion order, so /x?id=3 with {token=t} becomes
 * /x?id=3&paltform=android&token=t.
 */
package com.sydenex.user.core

import okhttp3.Response
import okhttp3.Interceptor

internal object CommonParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()

        //添加公共参数
        val commonParamsUrl = oldRequest.url().newBuilder()
        commonParamsUrl.addQueryParameter("paltform", "android")
        for ((key, value) in RetrofitClient.commonParams) {
            commonParamsUrl.addQueryParameter(key, value)
        }
        val newUrl = commonParamsUrl.build()

        //构造新的请求
        val builder = oldRequest.newBuilder()
        builder.url(newUrl)
        val newRequest = builder.build()
        return chain.proceed(newRequest)
    }
}
