package com.sydenex.user.main.bean

/**
 * 配置
 */
data class ConfigBean(
    val privacy_xieyi: String,
    val renewal_amount: String,
    val ruzhu_xieyi: String,
    val shop_entryfee: String,
    val cash_fee: String,
    val site_name: String,
    val user_cash_explain: String,
    val user_cash_explain2: String,
    val alipay_private_key: String,
    val user_alipay_app_id: String,
    val shop_alipay_app_id: String,
    val user_wx_appid: String,
    val shop_wx_appid: String,
    val user_wx_appsecret: String,
    val shop_wx_appsecret: String,
    val wx_key: String,
    val wx_mchid: String,
    val user_logo: String,
    val shop_logo: String,
    val shareposter_url: String,
    val qq_appid: String,
    val qq_appkey: String,
    val wxpay_notify: String,
    val alipay_notify: String,
    val union_agreement: String
)
