package com.sydenex.user.main.bean

/**
 * 搜索
 */
class EventGoodsManage(var keyword: String)
