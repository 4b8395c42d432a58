/*
 * Builds the shared Retrofit instance that the rest of the app reaches through getInstance.
 * initHttp assembles an OkHttp client whose interceptors add headers, add commonParams to the
 * query string and to a form body, log, and pass responses through ConvertDataInterceptor;
 * Retrofit then uses Gson and the coroutine adapter. The instance and commonParams live in the
 * companion object, so a RetrofitClient object acts only as a builder and can be dropped after
 * initHttp. commonParams can change at any time and is read on every request.
 */
package com.sydenex.user.core

import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.sydenex.user.core.network.ConvertDataInterceptor
import java.io.IOException
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import retrofit2.Retrofit

class RetrofitClient {

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Bodies carry tokens and personal data, so they are logged only in a debuggable build.
        loggingInterceptor.setLevel(if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        return loggingInterceptor
    }

    /**
     *  请求头统一处理
     */
    private fun getRequestHeader(): Interceptor {
        return RequestHeaderInterceptor
    }

    /**
     * 添加公用参数
     */
    private fun getCommonParams(): Interceptor {
        return CommonParamsInterceptor
    }

    /**
     * post请求统一添加公共参数
     */
    private fun postCommonParams(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val oldBuilder = request.newBuilder()

                // 添加新的参数
                val newFormBody = okhttp3.FormBody.Builder()
                for ((key, value) in commonParams) {
                    newFormBody.add(key, value)
                }

                // 新的请求体
                val body = newFormBody.build()

                // 拼接旧的请求体
                val bodyStr = bodyToString(request.body())
                // The old body and the common params are joined with & only when the old body is
                // non-empty: a=1 plus {token=t} gives a=1&token=t, while an empty body gives just
                // token=t.
                var reBodyStr = bodyStr + if (bodyStr.isNotEmpty()) "&" else ""
                reBodyStr += bodyToString(body)
                // The joined text becomes a form-encoded body, and the request is rebuilt with
                // post().
                val newBody: RequestBody = RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),
                    reBodyStr
                )
                oldBuilder.post(newBody)
                val newRequest = oldBuilder.build()
                return chain.proceed(newRequest)
            }
        }
    }

    fun initHttp(baseUrl: String) {
        val builder = OkHttpClient.Builder()
        // OkHttp runs these in the order added on the way out and in reverse on the way back, so
        // the logger sees the request after the header and parameter changes, and sees the
        // response as ConvertDataInterceptor returns it.
        builder.addInterceptor(getRequestHeader())
        builder.addInterceptor(getCommonParams())
        builder.addInterceptor(postCommonParams())
        //打log日志
        builder.addInterceptor(getHttpLoggingInterceptor())
        //转换返回数据
        builder.addInterceptor(ConvertDataInterceptor())
        // The instance is stored in the companion, not on this object, which is why getInstance
        // works from anywhere after this call.
        retrofitClient = Retrofit.Builder()
            .client(builder.build())
            .baseUrl(baseUrl)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    private fun canInjectIntoBody(data: Request?): Boolean {
        if (data == null) {
            return false
        }
        if (!TextUtils.equals(data.method(), "POST")) {
            return false
        }
        val body = data.body() ?: return false
        val contentType = body.contentType() ?: return false
        return TextUtils.equals(contentType.subtype(), "x-www-form-urlencoded")
    }

    companion object {
        private var retrofitClient: Retrofit? = null

        /**
         * 公共参数请自行添加
         */
        internal val commonParams: MutableMap<String, String> = LinkedHashMap()

        fun addParams(key: String, value: String) {
            // An existing key is overwritten, and the new value applies from the next request
            // onward.
            commonParams[key] = value
        }

        fun removeParams(key: String) {
            if (commonParams.containsKey(key)) {
                commonParams.remove(key)
            }
        }

        /**
         * The JvmName stops this property's Java getter from clashing with getInstance().
         */
        val instance: Retrofit @JvmName("instanceRef") get() = getInstance()

        fun getInstance(): Retrofit {
            // Throws until Initial.init, through initHttp, has built the instance.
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
    private fun bodyToString(requestBody: RequestBody?): String {
        return try {
            val buffer = Buffer()
            // A null body becomes an empty string, which postCommonParams treats as having no old
            // parameters.
            if (requestBody != null) requestBody.writeTo(buffer) else return ""
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
