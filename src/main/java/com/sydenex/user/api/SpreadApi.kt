/*
 * Declares the two referral calls as form-encoded POST requests for Retrofit. Each returns a
 * Deferred wrapping CommonData, which the caller must await to get the referral summary or one
 * page of the referral list.
 */
package com.sydenex.user.api

import com.sydenex.user.AppConfig
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.SpreadBean
import com.sydenex.user.main.bean.SpreadUserBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Each token default, AppConfig.TOKEN, is evaluated at call time rather than fixed when the
 * interface is created.
 */
interface SpreadApi {
    /**
     * 推荐
     */
    @FormUrlEncoded
    @POST("/api/user/spreadDetail")
    fun spreadDetailAsync(
        @Field("token") token: String = AppConfig.TOKEN,
    ): Deferred<CommonData<SpreadBean>>

    /**
     * 推荐列表 -- 上级
     * @param type 1:上级用户,2:直推用户,3:间推用户
     * @param page 分页
     */
    @FormUrlEncoded
    @POST("/api/user/spreadList")
    fun spreadListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("type") type: Int,
    ): Deferred<CommonData<Page<SpreadUserBean>>>
}
