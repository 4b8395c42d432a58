package com.sydenex.user.core

import android.text.TextUtils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.sydenex.user.core.network.ConvertDataInterceptor
import java.io.IOException
import okhttp3.a0
import okhttp3.b0
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.u
import okhttp3.v
import okhttp3.x
import okhttp3.z
import okio.c_2
import retrofit2.q

class RetrofitClient {

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.a(HttpLoggingInterceptor.Level.BODY)
        return loggingInterceptor
    }

    /**
     *  请求头统一处理
     */
    private fun getRequestHeader(): u {
        return RequestHeaderInterceptor
    }

    /**
     * 添加公用参数
     */
    private fun getCommonParams(): u {
        return CommonParamsInterceptor
    }

    /**
     * post请求统一添加公共参数
     */
    private fun postCommonParams(): u {
        // The old body text and the encoded common params are joined into one form body. For
        // example, "a=1" plus {k: v} gives "a=1&k=v". An empty old body gives just "k=v".
        return object : u {
            override fun intercept(chain: u.a_2): b0 {
                val request = chain.r()
                val oldBuilder = request.f()

                // 添加新的参数
                val newFormBody = okhttp3.q.a_2()
                // commonParams is a LinkedHashMap, so params are appended in the order they were
                // added.
                for ((key, value1) in commonParams) {
                    newFormBody.a(key, value1)
                }

                // 新的请求体
                val body = newFormBody.a()

                // 拼接旧的请求体
                val bodyStr = bodyToString(request.a())
                var reBodyStr = ""
                reBodyStr = bodyStr + if (bodyStr.isNotEmpty()) "&" else ""
                reBodyStr += bodyToString(body)
                val request1: a0 = a0.create(
                    v.b("application/x-www-form-urlencoded;charset=UTF-8"),
                    reBodyStr
                )
                oldBuilder.c(request1)
                val newRequest = oldBuilder.a()
                return chain.a(newRequest)
            }
        }
    }

    /**
     * Writes the shared companion field. Calling it again replaces the instance that getInstance
     * returns.
     */
    fun initHttp(baseUrl: String) {
        val builder = x.b()
        //打log日志
        builder.a(getHttpLoggingInterceptor())
        //转换返回数据
        builder.a(ConvertDataInterceptor())
        retrofitClient = q.b()
            .a(builder.a())
            .a(baseUrl)
            .a(retrofit2.t.a.a_2.a())
            .a(CoroutineCallAdapterFactory.a.a())
            .a()
    }

    /**
     * Returns true only for an exact "POST" match and a content-type value equal to
     * "x-www-form-urlencoded". TextUtils.equals is case-sensitive.
     */
    private fun canInjectIntoBody(data: z?): Boolean {
        if (data == null) {
            return false
        }
        if (!TextUtils.equals(data.e(), "POST")) {
            return false
        }
        val body = data.a() ?: return false
        val contentType = body.contentType() ?: return false
        return TextUtils.equals(contentType.b(), "x-www-form-urlencoded")
    }

    companion object {
        private var retrofitClient: q? = null

        /**
         * 公共参数请自行添加
         */
        internal val commonParams: MutableMap<String, String> = LinkedHashMap()

        fun addParams(key: String, value: String) {
            commonParams[key] = value
        }

        fun removeParams(key: String) {
            if (commonParams.containsKey(key)) {
                commonParams.remove(key)
            }
        }

        /**
         * Throws until initHttp has set retrofitClient.
         */
        fun getInstance(): q {
            if (retrofitClient == null) {
                throw NullPointerException("the retrofitClient must be init before use it")
            }
            return retrofitClient!!
        }
    }

    /**
     * post请求统一添加公共参数 工具 ，将 RequestBody 转化成 String
     *
     * @param requestBody body
     * @return string
     */
    private fun bodyToString(requestBody: a0?): String {
        // A null body gives "". An IOException gives the literal text "did not work", which then
        // becomes part of the joined body.
        return try {
            val buffer = c_2()
            if (requestBody != null) requestBody.writeTo(buffer) else return ""
            buffer.f()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
