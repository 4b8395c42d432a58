/*
 * Holds app-wide settings in one singleton: fixed server and agreement URLs built from BASE_URL,
 * login values whose reads and writes go through Preference delegates, in-memory session state,
 * and integer and string codes for goods, orders, refunds, reviews and coupons. All non-const
 * members are plain vars, so any caller can change them at runtime.
 */
package com.sydenex.user

import com.sydenex.user.core.utils.Preference
import com.sydenex.user.main.bean.ConfigBean
import com.sydenex.user.main.bean.UserBean

object AppConfig {

    /**
     * 网络根地址
     */
    const val BASE_URL = "http://www.mall-server.example/"

    /**
     * 图片根地址
     */
    const val IMAGE_URL = "http://www.mall-server.example/%s"

    /**
     * 用户协议
     */
    const val YHXY = "${BASE_URL}xieyi.html"

    /**
     * 隐私政策
     */
    const val YSZC = "${BASE_URL}yinsizhengce.html"


    /**
     * Reads and writes go through Preference under key "token", and the empty-string default fixes
     * the property's type as String.
     */
    var TOKEN by Preference("token","")

    var IM_TOKEN by Preference("im_token","")

    /**
     * The default of 0 makes SHOP_ID and ID Int-typed.
     */
    var SHOP_ID by Preference("shop_id",0)

    var ID by Preference("id",0)

    var PHONE by Preference("phone","")

    /**
     * Unlike the Preference-backed fields, these are held only in memory, so they are null again
     * whenever the process restarts until something assigns them.
     */
    var CONFIG: ConfigBean? = null

    var USER: UserBean? = null

    /**
     * This starts false on every launch, even when TOKEN still holds a stored value.
     */
    var IS_LOGIN = false

    /**
     * 纬度
     */
    var LAT: Double = 0.00

    /**
     * 经度
     */
    var LNG: Double = 0.00

    var RONG_KEY = "YOUR_RONG_KEY"


    /**
     * Purchase source codes, where CART and OTHER both equal 1.
     */
    var BUY = 2 //购买
    var CART = 1 //购物车
    var OTHER = 1 //其他

    var GOODS_YFB = 1 //已发布
    var GOODS_SHJJ = -1 //审核拒绝
    var GOODS_XJ = 2 //已下架
    var GOODS_SHZ = 0

    var NORMAL = 1  //普通商品
    var GROUP = 3 //拼团
    var SECKILL = 2  //秒杀

    var ACTIVITY_CSZ = 1  //初始值
    var ACTIVITY_YJS = 2  //已结算

    /**
     * -1 means no order status filter; the remaining codes map to order states.
     */
    var ORDER_ALL = -1 //不传
    var ORDER_CANCEL = -2 //已取消
    var ORDER_DFK = 0
    var ORDER_DFH = 1 //待发货
    var ORDER_DSH = 2 //待收货
    var ORDER_DPJ = 3 //待评价
    var ORDER_YWC = 4 //已完成
    var ORDER_YQX = 5 //已取消

    var REFUND_ALL = -3 //不传
    var REFUND_SHTG = 1 //审核通过
    var REFUND_SHJJ = 2 //审核拒绝
    var REFUND_DSH = 3
    var REFUND_DSHE = 0
    var REFUND_YWC = 5

    var EVALUATION_ALL = -1 //全部
    var EVALUATION_HIGH = 2 //好评
    var EVALUATION_MIDDLE = 1 //中评
    var EVALUATION_LOW = 0 //差评

    var SHOP_COUPON = "shop" //店铺优惠券

    var USER_COUPON = "user" //用户优惠券

    var TYPE = 0

    var MATERIAL = 0

    var ACTIVITY_WKS = 0

    var MY = 0

}
