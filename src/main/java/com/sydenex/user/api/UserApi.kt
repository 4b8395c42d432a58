/*
 * Declares the Retrofit endpoints for the user's profile, login and registration, points,
 * password, feedback, coupons, saved and browsed goods, and shop info. Each one is a form-encoded
 * POST whose body is made of the annotated fields. Each returns a Deferred wrapping CommonData of
 * the expected payload, so callers get the parsed response by awaiting it. Calls made for a
 * signed-in user default their token field to AppConfig's TOKEN, which is read again on every call
 * that leaves it out. Login, registration, phone binding and password reset send no token and name
 * the user by mobile, unionid or code instead.
 */
package com.sydenex.user.api

import com.sydenex.user.AppConfig.SHOP_ID
import com.sydenex.user.AppConfig.TOKEN
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.CouponsBean
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.IntegralBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.ShopBean
import com.sydenex.user.main.bean.UserBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Only the interface is declared here; a Retrofit instance must create the implementation, and
 * that instance needs a call adapter that can produce Deferred for these return types.
 */
interface UserApi {
    /*
    * 用户信息 相关API
    * */
    @FormUrlEncoded
    @POST("/api/user/getuserinfo")
    fun getUserInfoAsync(
        @Field("token") token: String = TOKEN
    ): Deferred<CommonData<UserBean>>

    /**
     * All six profile setters post to the same setUserInfo path and differ only in the single
     * field sent with the token, so each call changes one field; for example,
     * updateNicknameAsync(user_nickname = "A") posts token and user_nickname=A.
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateAvatarAsync(
        @Field("token") token: String = TOKEN,
        @Field("avatar") avatar: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateNicknameAsync(
        @Field("token") token: String = TOKEN,
        @Field("user_nickname") user_nickname: String
    ): Deferred<CommonData<String>>

    /**
     * Dates go out as plain strings with no formatting applied here, so the caller must pass text
     * in whatever form the server accepts; the same holds for updateBabyBirthdayAsync.
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateBirthdayAsync(
        @Field("token") token: String = TOKEN,
        @Field("birthday") birthday: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateSexAsync(
        @Field("token") token: String = TOKEN,
        @Field("sex") sex: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateBabySexAsync(
        @Field("token") token: String = TOKEN,
        @Field("baby_sex") baby_sex: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateBabyBirthdayAsync(
        @Field("token") token: String = TOKEN,
        @Field("baby_birthday") baby_birthday: String
    ): Deferred<CommonData<String>>

    /*
    * 订单/积分 相关API
    * */
    @FormUrlEncoded
    @POST("/api/order/shop_integral")
    fun shop_integralAsync(
        @Field("token") token: String = TOKEN,
        @Field("page") page: Int
    ): Deferred<CommonData<IntegralBean>>

    /**
     * Unlike shop_integralAsync, this call makes the caller name shop_id, and it returns one page
     * of IntegralBean.Data entries wrapped in Page for the given page number.
     */
    @FormUrlEncoded
    @POST("/api/order/integral_record")
    fun integral_recordAsync(
        @Field("token") token: String = TOKEN,
        @Field("shop_id") shop_id: Int,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<IntegralBean.Data>>>

    /*
    * 登录/注册/绑定 相关API
    * */
    @FormUrlEncoded
    @POST("/api/Login/userLogin")
    fun loginAsync(
        @Field("mobile") account: String,
        @Field("password") password: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    /**
     * Registration, phone binding and code login all send spread_uid as a required string; device
     * defaults to "1" as in loginAsync, so callers only pass it to send some other value.
     */
    @FormUrlEncoded
    @POST("/api/public/register")
    fun registerAsync(
        @Field("mobile") account: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("spread_uid") spread_uid: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    /**
     * The WeChat login sends unionid, avatarUrl and nickName; bindPhoneAsync sends those same
     * three fields again together with mobile, code and spread_uid.
     */
    @FormUrlEncoded
    @POST("/api/Login/wxlogin")
    fun loginByWechatAsync(
        @Field("unionid") unionid: String,
        @Field("avatarUrl") avatarUrl: String,
        @Field("nickName") nickName: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    @FormUrlEncoded
    @POST("/api/login/bindMobile")
    fun bindPhoneAsync(
        @Field("code") code: String,
        @Field("mobile") mobile: String,
        @Field("unionid") unionid: String,
        @Field("avatarUrl") avatarUrl: String,
        @Field("nickName") nickName: String,
        @Field("spread_uid") spread_uid: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    @FormUrlEncoded
    @POST("/api/Login/verifyLogin")
    fun loginByCodeAsync(
        @Field("mobile") account: String,
        @Field("code") code: String,
        @Field("spread_uid") spread_uid: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    /*
    * 安全/反馈 相关API
    * */
    @FormUrlEncoded
    @POST("api/login/forgetpwd")
    fun forgotPwdAsync(
        @Field("mobile") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Deferred<CommonData<String>>

    /**
     * The new password goes out twice, as password and confirmpass, and nothing here compares the
     * two, so any match check happens in the caller or on the server.
     */
    @FormUrlEncoded
    @POST("/api/login/modifypwd")
    fun changePwdAsync(
        @Field("token") token: String = TOKEN,
        @Field("oldpass") old_password: String,
        @Field("password") password: String,
        @Field("confirmpass") confirmpass: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/user/feedback")
    fun feedbackAsync(
        @Field("token") token: String = TOKEN,
        @Field("content") content: String
    ): Deferred<CommonData<String>>

    /*
    * 列表 相关API
    * */
    @FormUrlEncoded
    @POST("/api/coupon/user_coupon")
    fun getMyCouponAsync(
        @Field("token") token: String = TOKEN,
        @Field("shop_id") shop_id: Int = SHOP_ID
    ): Deferred<CommonData<List<CouponsBean>>>

    /**
     * The collection and browse lists default shop_id to SHOP_ID but give page no default, so a
     * caller that skips the defaults must name page, for example getBrowseAsync(page = 1).
     */
    @FormUrlEncoded
    @POST("/api/goods/getCollcetList")
    fun getCollcetListAsync(
        @Field("token") token: String = TOKEN,
        @Field("shop_id") shop_id: Int = SHOP_ID,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    @FormUrlEncoded
    @POST("/api/goods/browse_records")
    fun getBrowseAsync(
        @Field("token") token: String = TOKEN,
        @Field("shop_id") shop_id: Int = SHOP_ID,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    /**
     * Here shop_id has no default, so the caller must choose which shop to load instead of falling
     * back to SHOP_ID.
     */
    @FormUrlEncoded
    @POST("/api/shop/getShopInfo")
    fun getShopInfoAsync(
        @Field("token") token: String = TOKEN,
        @Field("shop_id") shop_id: Int
    ): Deferred<CommonData<ShopBean>>
}
