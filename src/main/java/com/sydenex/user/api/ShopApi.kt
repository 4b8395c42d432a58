package com.sydenex.user.api

import com.sydenex.user.AppConfig
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.ChangePhoneRecordsBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.ShopBean
import com.sydenex.user.main.bean.ShopCategoryBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ShopApi {
    /**
     * 商家分类
     */
    @POST("api/shop/getShopCategory")
    fun getShopCategoryAsync(): Deferred<CommonData<List<ShopCategoryBean>>>

    /**
     * 获取商家信息
     * @param shop_id Int 商家id
     */
    @FormUrlEncoded
    @POST("api/shop/getShopInfo")
    fun getShopInfoAsync(
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
    ): Deferred<CommonData<ShopBean>>

    /**
     * 附近商家
     * @param lat Double 纬度
     * @param lng Double 经度
     * @param cate_id Int 分类
     * @param page Int 分页
     */
    @FormUrlEncoded
    @POST("/api/shop/nearbyShops")
    fun nearbyShopsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("lat") lat: Double = AppConfig.LAT,
        @Field("lng") lng: Double = AppConfig.LNG,
        @Field("cate_id") cate_id: Int = -1,
    ): Deferred<CommonData<Page<ShopBean>>>

    /**
     * 变更手机号
     * @param token String
     * @param new_mobile String 新手机号/111111
     * @param code String 验证码
     * @param change_reason String 原因
     */
    @FormUrlEncoded
    @POST("api/shop/changeMobile")
    fun changeMobileAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("new_mobile") new_mobile: String,
        @Field("code") code: String,
        @Field("change_reason") change_reason: String,
    ): Deferred<CommonData<String>>

    /**
     * 变更手机号记录
     * @param token String
     */
    @FormUrlEncoded
    @POST("api/shop/changeMobileRecord")
    fun changeMobileRecordAsync(
        @Field("token") token: String = AppConfig.TOKEN,
    ): Deferred<CommonData<List<ChangePhoneRecordsBean>>>


    /**
     * 绑定用户和店铺
     * @param shop_id Int 商户id'
     */
    @FormUrlEncoded
    @POST("/api/login/bindingShop")
    fun bindingShopAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int,
    ): Deferred<CommonData<ShopBean>>
}
