package com.sydenex.user.main.bean

/**
 *  商品结算成功，购物车刷新
 */
class EventCartPayBean
