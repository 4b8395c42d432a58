package com.sydenex.user.main.bean

/**
 *  购物车刷新
 */
class EventCartBean
