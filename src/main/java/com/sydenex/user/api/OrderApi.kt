package com.sydenex.user.api

import com.sydenex.user.AppConfig
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.bean.LogisticsBean
import com.sydenex.user.main.bean.LogisticsInfoBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.bean.OrderNumBean
import com.sydenex.user.main.bean.Page
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderApi {
    /**
     * 添加评论
     * @param order_id Int 订单id
     * @param desc_score Float 描述分数
     * @param logistics_score Float 收货分数
     * @param service_score Float 服务分数
     * @param comment_info Array<String> 评论图片列表
     */
    @FormUrlEncoded
    @POST("/api/comment/addComment")
    fun addCommentAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("order_id") order_id: Int,
        @Field("desc_score") desc_score: Float,
        @Field("logistics_score") logistics_score: Float,
        @Field("service_score") service_score: Float,
        @Field("comment_info[]") comment_info: Array<String>,
    ): Deferred<CommonData<String>>

    /**
     * 取消退款 C端
     * @param refund_id Int 订单退款id
     */
    @FormUrlEncoded
    @POST("/api/refund/cancelRefund")
    fun cancelRefundAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("refund_id") refund_id: Int,
    ): Deferred<CommonData<String>>

    /**
     * 取消订单 C端
     * @param order_id Int 订单id
     * @param note String 取消原因
     */
    @FormUrlEncoded
    @POST("/api/order/cancelOrder")
    fun cancelOrderAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("order_id") order_id: Int,
        @Field("note") note: String,
    ): Deferred<CommonData<String>>

    /**
     * 退单的订单列表
     * @param page Int 分页
     * @param is_shop Int 是否商家
     */
    @FormUrlEncoded
    @POST("/api/refund/getReundingOrder")
    fun getReundingOrderAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("is_shop") is_shop: Int = 0,
        @Field("page") page: Int,
    ): Deferred<CommonData<Page<OrderBean>>>

    /**
     * 退单详情
     * @param refund_id Int 订单退款id
     */
    @FormUrlEncoded
    @POST("/api/refund/getRefundInfo")
    fun getRefundInfoAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("refund_id") refund_id: Int,
    ): Deferred<CommonData<OrderBean>>

    /**
     * 订单列表
     * @param status Int 类型 0全部 4待付款 1待发货 2配送中 3待评 5已取消
     * @param page Int 分页
     */
    @FormUrlEncoded
    @POST("/api/order/getOrderList")
    fun getOrderListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("status") status: Int,
        @Field("page") page: Int,
    ): Deferred<CommonData<Page<OrderBean>>>

    /**
     * 订单详情
     * @param order_id Int 订单id
     */
    @FormUrlEncoded
    @POST("/api/order/getOrderInfo")
    fun getOrderInfoAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("order_id") order_id: Int,
    ): Deferred<CommonData<OrderBean>>

    /**
     * 订单数量统计 C端
     * @param is_shop Int 是否商家
     */
    @FormUrlEncoded
    @POST("/api/order/getOrderStatistical")
    fun getOrderStatisticalAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("is_shop") is_shop: Int = 0,
    ): Deferred<CommonData<List<OrderNumBean>>>

    /**
     * 订单物流列表
     * @param order_id Int 订单id
     */
    @FormUrlEncoded
    @POST("/api/logistics/getOrderLogistics")
    fun getLogisticsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("order_id") order_id: Int,
    ): Deferred<CommonData<LogisticsInfoBean>>

    /**
     * 物流列表
     */
    @FormUrlEncoded
    @POST("/api/Logistics/getLogisticsList")
    fun getLogisticsListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
    ): Deferred<CommonData<List<LogisticsBean>>>

    /**
     * 申请退款物流信息
     * @param refund_id Int 申请退款的id
     */
    @FormUrlEncoded
    @POST("/api/Logistics/refundLogistics")
    fun refundLogisticsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("refund_id") refund_id: Int,
    ): Deferred<CommonData<LogisticsInfoBean>>

    /**
     * 完成订单 C端
     * @param order_id Int 订单id
     */
    @FormUrlEncoded
    @POST("/api/order/finishOrder")
    fun finishOrderAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("order_id") order_id: Int,
    ): Deferred<CommonData<String>>

    /**
     * 申请退款 C端
     * @param order_id Int 订单id
     * @param handle String 退款原因
     * @param refund_type Int 退款类型 1仅退款 2退货退款
     * @param note String 备注
     */
    @FormUrlEncoded
    @POST("/api/refund/refundOrder")
    fun refundOrderAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("order_id") order_id: Int,
        @Field("handle") handle: String,
        @Field("refund_type") refund_type: Int,
        @Field("note") note: String,
    ): Deferred<CommonData<String>>

    /**
     * 物流信息上传
     * @param refund_id Int 申请退款的id
     * @param logistics_id Int 物流公司的id
     * @param logistics_no String 物流单号
     */
    @FormUrlEncoded
    @POST("/api/refund/returnLogistic")
    fun shippingOrderAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("refund_id") refund_id: Int,
        @Field("logistics_id") logistics_id: Int,
        @Field("logistics_no") logistics_no: String,
    ): Deferred<CommonData<String>>

    /**
     * 再次发起退款请求
     * @param refund_id Int 申请退款的id
     */
    @FormUrlEncoded
    @POST("/api/refund/againRefund")
    fun againRefundAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("refund_id") refund_id: Int,
    ): Deferred<CommonData<String>>

}
