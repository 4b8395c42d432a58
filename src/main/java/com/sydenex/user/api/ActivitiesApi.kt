/*
 * Declares Retrofit form-encoded POST endpoints for coupons, group activities and seckill
 * activities. Every method sends its arguments as form fields and returns a Deferred of
 * CommonData, which the caller awaits inside a coroutine. Each request carries a token field that
 * defaults to AppConfig.TOKEN. Kotlin evaluates that default on every call, so a caller that omits
 * the token sends whatever AppConfig holds at that moment. Group and seckill endpoints share one
 * shape: add, edit by id, a paged list filtered by status, end, and delete.
 */
package com.sydenex.user.api

import com.sydenex.user.AppConfig
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.CouponsBean
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.Page
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 活动接口
 */

interface ActivitiesApi {

    /**
     * Both token and shop_id fall back to AppConfig values, and goods_id sends -1 when the caller
     * passes none, so a call with no arguments still fills all three fields.
     */
    @FormUrlEncoded
    @POST("/api/coupon/getCouponList")
    fun getCouponAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
        @Field("goods_id") goods_id: Int = -1
    ): Deferred<CommonData<List<CouponsBean>>>

    /**
     * coupon_id and source_id have no defaults, so callers must supply both; only the token can be
     * left out.
     */
    @FormUrlEncoded
    @POST("/api/coupon/receiveCoupon")
    fun receiveCouponAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("coupon_id") coupon_id: Int,
        @Field("source_id") source_id: Int
    ): Deferred<CommonData<String>>

    /**
     * All schedule and quantity fields are Strings, so the caller must format the dates, counts
     * and group_spec before the call; they pass through unchanged as form values.
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/addGroup")
    fun addGroupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goods_id: Int,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("shixiao") shixiao: String,
        @Field("number") number: String,
        @Field("limit_number") limit_number: String,
        @Field("xuni_number") xuni_number: String,
        @Field("group_spec") group_spec: String
    ): Deferred<CommonData<String>>

    /**
     * Takes the same fields as addGroupAsync plus group_id, which selects the group activity being
     * changed.
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/editGroup")
    fun editGroupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("group_id") group_id: Int,
        @Field("goods_id") goods_id: Int,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("shixiao") shixiao: String,
        @Field("number") number: String,
        @Field("limit_number") limit_number: String,
        @Field("xuni_number") xuni_number: String,
        @Field("group_spec") group_spec: String
    ): Deferred<CommonData<String>>

    /**
     * page and status have no defaults, and the result is a Page of GoodsDetailBean rather than a
     * plain list.
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/myGroupList")
    fun groupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("status") status: Int
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    @FormUrlEncoded
    @POST("/api/Groupactivity/endGroup")
    fun endGroupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("group_id") group_id: Int
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/Groupactivity/delGroup")
    fun delGroupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("group_id") group_id: Int
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/Seckillactivity/addSeckill")
    fun addSeckillAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goods_id: Int,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("start_time") start_time: String,
        @Field("end_time") end_time: String,
        @Field("date_frequency") date_frequency: String,
        @Field("time_frequency") time_frequency: String,
        @Field("kill_spec") kill_spec: String
    ): Deferred<CommonData<String>>

    /**
     * Mirrors addSeckillAsync, with kill_id added to pick the seckill activity to update.
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/editSeckill")
    fun editSeckillAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("kill_id") kill_id: Int,
        @Field("goods_id") goods_id: Int,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("start_time") start_time: String,
        @Field("end_time") end_time: String,
        @Field("date_frequency") date_frequency: String,
        @Field("time_frequency") time_frequency: String,
        @Field("kill_spec") kill_spec: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/Seckillactivity/myKillList")
    fun seckillAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("status") status: Int
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    /**
     * Seckill delete and end both act by kill_id on their own delActivity and endActivity paths,
     * while the group versions take group_id.
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/delActivity")
    fun delActivityAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("kill_id") kill_id: Int
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/Seckillactivity/endActivity")
    fun endActivityAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("kill_id") kill_id: Int
    ): Deferred<CommonData<String>>
}
