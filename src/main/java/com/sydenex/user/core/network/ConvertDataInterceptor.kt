/*
 * Rewrites responses whose body parses as a JSON object into HTTP 200 responses, so error statuses
 * reach callers as a code and message inside the body.
 */
package com.sydenex.user.core.network

import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class ConvertDataInterceptor : ResponseBodyInterceptor() {
    override fun intercept(response: Response, url: String, body: String, contentType: MediaType): Response {
        return try {
            var jsonObject = JSONObject(body)
            if (response.code() != 200) {
                var message = jsonObject.optString("message")
                val nullObj = JSONObject()
                // A missing or non-numeric code defaults to 400. For example, a 500 reply with
                // body {"message":"x"} becomes {"code":400,"message":"x"}.
                nullObj.put("code", jsonObject.optInt("code", 400))
                nullObj.put("message", message)
                jsonObject = nullObj
            }
            val mediaBody = ResponseBody.create(contentType, jsonObject.toString())
            var builder = response.newBuilder()
                    .body(mediaBody)
                    .code(200)
            builder.build()
        } catch (e: Exception) {
            // Non-JSON bodies make JSONObject throw, so the response is returned untouched.
            response
        }
    }
}
