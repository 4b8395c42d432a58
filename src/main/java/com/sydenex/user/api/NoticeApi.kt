/*
 * Declares the Retrofit message endpoints as form-encoded POSTs. Each sends the AppConfig.TOKEN
 * value current at call time and is_shop=0 unless the caller overrides them, and each returns a
 * Deferred CommonData result.
 */
package com.sydenex.user.api

import com.sydenex.user.AppConfig
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.NoticeBean
import com.sydenex.user.main.bean.NoticeOrderBean
import com.sydenex.user.main.bean.NumBean
import com.sydenex.user.main.bean.Page
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Only getMessageAsync takes a page number and a type string, and it returns a Page of
 * NoticeOrderBean. The other two methods take no paging and return a NumBean and a NoticeBean
 * respectively.
 */
interface NoticeApi {
    /**
     * 获取新消息数量
     */
    @FormUrlEncoded
    @POST("/api/message/getNewMessageNum")
    fun getNewMessageNumAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("is_shop") isShop: Int = 0
    ): Deferred<CommonData<NumBean>>

    /**
     * 获取新消息
     */
    @FormUrlEncoded
    @POST("/api/message/getNewMessage")
    fun getNewMessageAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("is_shop") isShop: Int = 0
    ): Deferred<CommonData<NoticeBean>>

    /**
     * 获取消息内容列表
     */
    @FormUrlEncoded
    @POST("/api/message/getMessageByType")
    fun getMessageAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("type") type: String,
        @Field("page") page: Int,
        @Field("is_shop") isShop: Int = 0
    ): Deferred<CommonData<Page<NoticeOrderBean>>>
}
