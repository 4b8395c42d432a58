/*
 * Declares the HTTP endpoints for goods listing, search, categories, brands, favourites, detail
 * pages, comments and orders as a Retrofit service interface. Every method is a form-encoded POST
 * whose fields come from its parameters, and each returns a Deferred wrapping a CommonData of the
 * expected bean, so callers await the result inside a coroutine. The token parameter on every
 * method, and shop_id wherever it appears, default to AppConfig values; Kotlin evaluates these
 * defaults at each call, so a request sends whatever those values hold at that moment. The order
 * methods share the integral_reduce, method and coupon_id fields with the same defaults ("0", 1
 * and -1), so omitting them sends identical values on every order request.
 */
package com.sydenex.user.api

import com.sydenex.user.AppConfig
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.BrandBean
import com.sydenex.user.main.bean.CollectBean
import com.sydenex.user.main.bean.EvaluateBean
import com.sydenex.user.main.bean.EvaluationNumBean
import com.sydenex.user.main.bean.GoodsCategoryBean
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.GroupUserBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.bean.OrderConfirmBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.RecommendClassifyBean
import com.sydenex.user.main.bean.SearchHistoryBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime. Deferred is not one of Retrofit's built-in return
 * types, so the Retrofit instance must have a call adapter registered that can produce Deferred.
 * For fields whose names end in [], Retrofit sends one repeated field per list element: brandId =
 * [3, 7] is encoded as brand_id[]=3&brand_id[]=7, and an empty list sends no brand_id[] field at
 * all. The two confirmOrderAsync overloads post to the same path and are told apart by their
 * required parameters. Passing shopcartIds selects the cart form, which sends type 1. Passing
 * goodsType, goodsId, specpriceId and goodsNum selects the buy-now form, which sends type 2.
 */
interface GoodsApi {
    /**
     * 获取商品列表
     */
    @FormUrlEncoded
    @POST("/api/goods/getGoodsList")
    fun getGoodsListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shopId: Int = AppConfig.SHOP_ID,
        @Field("page") page: Int,
        @Field("is_top") isTop: Int = 0,
        @Field("keyword") keyword: String = "",
        @Field("category_id") categoryId: Int = 0,
        @Field("brand_id[]") brandId: ArrayList<Int> = arrayListOf(),
        @Field("order_field") orderField: String = "",
        @Field("coupon_id") couponId: Int = -1,
        @Field("order_sort") orderSort: String = ""
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    /**
     * 获取拼团商品
     */
    @FormUrlEncoded
    @POST("/api/groupactivity/groupList")
    fun getGroupListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shopId: Int = AppConfig.SHOP_ID,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    /**
     * 获取秒杀商品
     */
    @FormUrlEncoded
    @POST("/api/seckillactivity/killList")
    fun getSeckillListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shopId: Int = AppConfig.SHOP_ID,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    /**
     * 获取推荐分类
     */
    @FormUrlEncoded
    @POST("/api/recommendcategory/getRecommendList")
    fun getRecommendListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shopId: Int = AppConfig.SHOP_ID
    ): Deferred<CommonData<List<RecommendClassifyBean>>>

    /**
     * 获取搜索历史
     */
    @FormUrlEncoded
    @POST("/api/goods/searchHistory")
    fun searchHistoryAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shopId: Int = AppConfig.SHOP_ID
    ): Deferred<CommonData<List<SearchHistoryBean>>>

    /**
     * 获取所有商品分类
     */
    @FormUrlEncoded
    @POST("api/goods/getCategory")
    fun getAllCategoryAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shopId: Int = AppConfig.SHOP_ID,
        @Field("is_all") isAll: Int = 0
    ): Deferred<CommonData<MutableList<GoodsCategoryBean>>>

    /**
     * 获取商品品牌列表
     */
    @FormUrlEncoded
    @POST("/api/brands/getUserBrands")
    fun getUserBrandAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("category_id") categoryId: Int
    ): Deferred<CommonData<List<BrandBean>>>

    /**
     * 商品收藏
     */
    @FormUrlEncoded
    @POST("/api/goods/collect")
    fun collectAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("source_id") sourceId: Int,
        @Field("goods_id") goodsId: Int
    ): Deferred<CommonData<CollectBean>>

    /**
     * 获取商品详情
     */
    @FormUrlEncoded
    @POST("/api/goods/getGoodsInfo")
    fun getGoodsInfoAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goodsId: Int
    ): Deferred<CommonData<GoodsDetailBean>>

    /**
     * 获取秒杀商品详情
     */
    @FormUrlEncoded
    @POST("/api/Seckillactivity/killDetail")
    fun killDetailAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("kill_id") killId: Int
    ): Deferred<CommonData<GoodsDetailBean>>

    /**
     * 获取拼团商品详情
     */
    @FormUrlEncoded
    @POST("/api/Groupactivity/groupDetail")
    fun groupDetailAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("group_id") groupId: Int
    ): Deferred<CommonData<GoodsDetailBean>>

    /**
     * 获取拼团数据
     */
    @FormUrlEncoded
    @POST("/api/unionshop/unionUser")
    fun unionUserAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shopId: Int = AppConfig.SHOP_ID,
        @Field("group_id") groupId: Int
    ): Deferred<CommonData<GroupUserBean>>

    /**
     * 记录商品浏览时长
     */
    @FormUrlEncoded
    @POST("/api/goods/browse_statistics")
    fun recordBrowsingTimeAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goodsId: Int,
        @Field("duration") duration: Int
    ): Deferred<CommonData<String>>

    /**
     * 获取商品评论列表/列表分类
     */
    @FormUrlEncoded
    @POST("/api/Comment/getMyCommentList")
    fun getCommentListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("goods_id") goodsId: Int,
        @Field("goods_score") goodsScore: Int
    ): Deferred<CommonData<Page<EvaluateBean>>>

    /**
     * 获取商品评论数量
     */
    @FormUrlEncoded
    @POST("/api/Comment/getMyCommentList")
    fun getCommentNumAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goodsId: Int
    ): Deferred<CommonData<EvaluationNumBean>>

    /**
     * 回复商品评论
     */
    @FormUrlEncoded
    @POST("/api/Comment/replyComment")
    fun replyCommentAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
        @Field("comment") comment: String
    ): Deferred<CommonData<String>>

    /**
     * 购物车确认订单
     */
    @FormUrlEncoded
    @POST("/api/order/confirm_order")
    fun confirmOrderAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("type") type: Int = 1,
        @Field("shopcart_ids[]") shopcartIds: ArrayList<Int>,
        @Field("integral_reduce") integralReduce: String = "0",
        @Field("method") method: Int = 1,
        @Field("coupon_id") couponId: Int = -1
    ): Deferred<CommonData<OrderConfirmBean>>

    /**
     * 立即购买确认订单
     */
    @FormUrlEncoded
    @POST("/api/order/confirm_order")
    fun confirmOrderAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("type") type: Int = 2,
        @Field("goods_type") goodsType: Int,
        @Field("goods_id") goodsId: Int,
        @Field("specprice_id") specpriceId: Int,
        @Field("num") goodsNum: Int,
        @Field("method") method: Int = 1,
        @Field("integral_reduce") integralReduce: String = "0",
        @Field("coupon_id") couponId: Int = -1
    ): Deferred<CommonData<OrderConfirmBean>>

    /**
     * 购物车提交生成订单
     */
    @FormUrlEncoded
    @POST("/api/order/addOrderCart")
    fun addOrderCartAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shopcart_ids[]") shopcartIds: ArrayList<Int>,
        @Field("address_id") addressId: Int,
        @Field("remark_info") remarkInfo: String,
        @Field("integral_reduce") integralReduce: String = "0",
        @Field("method") method: Int = 1,
        @Field("coupon_id") couponId: Int = -1
    ): Deferred<CommonData<OrderBean>>

    /**
     * 立即购买提交生成订单
     */
    @FormUrlEncoded
    @POST("/api/order/addOrderQuick")
    fun addOrderQuickAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("goods_id") goodsId: Int,
        @Field("specprice_id") specpriceId: Int,
        @Field("address_id") addressId: Int,
        @Field("order_type") orderType: Int,
        @Field("num") num: Int,
        @Field("remark") remark: String,
        @Field("coupon_id") couponId: Int = -1,
        @Field("method") method: Int = 1,
        @Field("source_id") sourceId: Int = 0,
        @Field("integral_reduce") integralReduce: String = "0",
        // -- 仅拼团
        @Field("groupbuy_id") groupbuyId: Int = 0
    ): Deferred<CommonData<OrderBean>>

    /**
     * 订单支付
     */
    @FormUrlEncoded
    @POST("/api/pay/payByBalance")
    fun payByBalanceAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("pay_sn") order_sn: String
    ): Deferred<CommonData<String>>
}
