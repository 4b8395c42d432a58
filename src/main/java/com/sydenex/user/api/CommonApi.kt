/*
 * Declares Retrofit endpoints, each a POST that returns a Deferred of CommonData wrapping the
 * payload, so callers await the result inside a coroutine. Most calls send form fields, and most
 * of those default token to AppConfig.TOKEN and, where present, shop_id to AppConfig.SHOP_ID.
 * Kotlin evaluates these defaults at every call, so a changed token is picked up without passing
 * it. getStartAdAsync and getConfigAsync send no fields, so they omit @FormUrlEncoded, because
 * Retrofit rejects a form-encoded method that has no @Field. Paths starting with "/" resolve from
 * the host root, while sendsms and articleComment resolve relative to the base URL's path.
 */
package com.sydenex.user.api

import com.sydenex.user.AppConfig
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.AddressBean
import com.sydenex.user.main.bean.ArticleBean
import com.sydenex.user.main.bean.BankBean
import com.sydenex.user.main.bean.BannerBean
import com.sydenex.user.main.bean.CollectBean
import com.sydenex.user.main.bean.ConfigBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.RCUserBean
import com.sydenex.user.main.bean.ShopBean
import com.sydenex.user.main.bean.ShopMesasageBean
import com.sydenex.user.main.bean.SmsBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Stops Kotlin from writing wildcard types such as "? extends BannerBean" into the generic
 * signatures it compiles. Retrofit reads these signatures by reflection to choose a converter, so
 * nested return types like Deferred<CommonData<List<BannerBean>>> reach it as exact types.
 * Building a Retrofit instance from this interface needs a call adapter that can produce Deferred,
 * or the calls fail with an error.
 */
@JvmSuppressWildcards
interface CommonApi {

    /**
     * 获取广告列表
     */
    @FormUrlEncoded
    @POST("/api/advert/getAdvertList")
    fun getAdvertListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
    ): Deferred<CommonData<List<BannerBean>>>

    /**
     * 查看开屏广告
     */
    @POST("/api/advert/getStartPage")
    fun getStartAdAsync(): Deferred<CommonData<List<BannerBean>>>


    /**
     * 点击广告
     */
    @FormUrlEncoded
    @POST("/api/advert/clickAdvert")
    fun clickAdvertAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
    ): Deferred<CommonData<String>>

    /**
     * 获取银行卡列表
     */
    @FormUrlEncoded
    @POST("/api/Bankcard/getBankList")
    fun getBankListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
    ): Deferred<CommonData<List<BankBean>>>

    /**
     * 添加银行卡
     */
    @FormUrlEncoded
    @POST("/api/Bankcard/addBank")
    fun addBankAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("bank_name") bank_name: String,
        @Field("card_no") card_no: String,
        @Field("name") name: String,
    ): Deferred<CommonData<String>>

    /**
     * 删除银行卡
     */
    @FormUrlEncoded
    @POST("/api/Bankcard/deleteBank")
    fun delBankAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
    ): Deferred<CommonData<String>>

    /**
     * 获取公告列表
     */
    @FormUrlEncoded
    @POST("/api/Newsmessage/getNewsMessage")
    fun getNoticeAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
    ): Deferred<CommonData<List<ShopMesasageBean>>>

    /**
     * 获取公告详情
     */
    @FormUrlEncoded
    @POST("/api/Newsmessage/getNewsDetail\n")
    fun noticeDetailAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
    ): Deferred<CommonData<ShopMesasageBean>>


    /**
     * 获取联盟商家
     */
    @FormUrlEncoded
    @POST("/api/unionshop/getUnionShopList")
    fun getUnionShopListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
        @Field("page") page: Int,
        @Field("is_top") is_top: Int = 0,
    ): Deferred<CommonData<Page<ShopBean>>>

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("api/public/sendsms")
    fun sendsmsAsync(
        @Field("mobile") mobile: String,
    ): Deferred<CommonData<SmsBean>>


    /**
     * 修改地址
     */
    @FormUrlEncoded
    @POST("/api/useraddress/editAddress")
    fun editAddressAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("consignee") consignee: String,
        @Field("mobile") mobile: String,
        @Field("is_default") is_default: Int = 0,
    ): Deferred<CommonData<String>>

    /**
     * 添加地址
     */
    @FormUrlEncoded
    @POST("/api/useraddress/addAddress")
    fun addAddressAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("consignee") consignee: String,
        @Field("mobile") mobile: String,
        @Field("is_default") is_default: Int = 0,
    ): Deferred<CommonData<String>>

    /**
     * 删除收货地址
     */
    @FormUrlEncoded
    @POST("/api/useraddress/delAddress")
    fun delAddressAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
    ): Deferred<CommonData<String>>

     /**
     * 设置默认地址
     */
    @FormUrlEncoded
    @POST("/api/useraddress/setDefault")
    fun setDefaultAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
    ): Deferred<CommonData<String>>
    /**
     * 获取收货地址
     */
    @FormUrlEncoded
    @POST("/api/useraddress/getUserAddressList")
    fun getAddressAsync(
        @Field("token") token: String = AppConfig.TOKEN,
    ): Deferred<CommonData<MutableList<AddressBean>>>

    /**
     * 获取地址详情
     */
    @FormUrlEncoded
    @POST("/api/useraddress/getUserAddressInfo")
    fun getAddressInfoAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
    ): Deferred<CommonData<AddressBean>>

    /**
     * 获取系统配置
     */
    @POST("/api/Public/getconfig")
    fun getConfigAsync(): Deferred<CommonData<ConfigBean>>

    /**
     * 点赞文章
     */
    @FormUrlEncoded
    @POST("/api/article/thumbsup")
    fun thumbsupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("article_id") id: Int,
    ): Deferred<CommonData<CollectBean>>

    /**
     * 分享
     */
    @FormUrlEncoded
    @POST("/api/goods/forward")
    fun shareAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("type") type: Int,
        @Field("type_id") type_id: Int,
        @Field("is_circle") is_circle: Int,
    ): Deferred<CommonData<String>>

    /**
     * 单个文章详情
     */
    @FormUrlEncoded
    @POST("/api/Article/articleDetail")
    fun articleDetailAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
    ): Deferred<CommonData<ArticleBean>>

    /**
     * 文章列表
     */
    @FormUrlEncoded
    @POST("/api/article/articleList")
    fun articleListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
        @Field("page") page: Int,
    ): Deferred<CommonData<Page<ArticleBean>>>

    /**
     * 文章评论
     */
    @FormUrlEncoded
    @POST("api/article/articleComment")
    fun commentAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("article_id") id: Int,
        @Field("content") comment: String,
    ): Deferred<CommonData<String>>

    /**
     * 融云获取用户信息
     */
    @FormUrlEncoded
    @POST("/api/user/getUserName")
    fun getRCUserInfoAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: String,
    ): Deferred<CommonData<RCUserBean>>

    /**
     * 添加使用时长
     */
    @FormUrlEncoded
    @POST("/api/user/use_duration")
    fun appUseTimeAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("duration") duration: Int,
    ): Deferred<CommonData<String>>

}
