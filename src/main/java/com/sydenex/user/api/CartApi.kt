/*
 * Declares Retrofit form-encoded POST endpoints for the shopping cart: item count, list, add,
 * delete and quantity update. Each method sends a token that defaults to AppConfig.TOKEN and
 * returns a Deferred of CommonData, to be awaited in a coroutine.
 */
package com.sydenex.user.api

import com.sydenex.user.AppConfig
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.NumBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.ArrayList

/**
 * 购物车接口
 */
interface CartApi {

    @FormUrlEncoded
    @POST("/api/shopcart/getShopCartNum")
    fun getCartNumAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID
    ): Deferred<CommonData<NumBean>>

    @FormUrlEncoded
    @POST("/api/shopcart/getlist")
    fun getCartListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID
    ): Deferred<CommonData<List<GoodsDetailBean>>>

    /**
     * goods_id, specprice_id, source_id and num all need explicit values; only the token has a
     * default.
     */
    @FormUrlEncoded
    @POST("/api/shopcart/addShopCart")
    fun addCartAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goods_id: Int,
        @Field("specprice_id") specprice_id: Int,
        @Field("source_id") source_id: Int,
        @Field("num") num: Int
    ): Deferred<CommonData<String>>

    /**
     * Retrofit expands the list into one id[] field per element, so ids [3, 7] are sent as
     * id[]=3&id[]=7, and an empty list sends no id field at all.
     */
    @FormUrlEncoded
    @POST("/api/shopcart/delCart")
    fun delCartAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id[]") id: ArrayList<Int>
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/shopcart/updateNum")
    fun updateNumAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
        @Field("num") num: Int
    ): Deferred<CommonData<String>>
}
