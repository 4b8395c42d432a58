/*
 * Handles a successful shop-binding request by showing a toast, saving the bound shop's id in
 * AppConfig, then opening MainActivity and closing both binding screens. It reads the shop through
 * the listener's adapter and position, so that row must still be in the list when the reply
 * arrives.
 */
package com.sydenex.user.main.adapter.shop

import android.app.Activity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.main.bean.ShopBean
import com.sydenex.user.main.ui.MainActivity
import com.sydenex.user.main.ui.login.BindRecommendShopActivity
import com.sydenex.user.main.ui.login.BindShopActivity

import org.jetbrains.anko.startActivity

class ShopBindCallBack(
    private val listener: ShopBindClickListener
) : NetCallBack<ShopBean>() {

    override fun onSuccess(result: ShopBean) {
        ToastUtils.showShort("绑定成功")
        // The id is looked up again by position at reply time, not captured when the request was
        // sent.
        AppConfig.SHOP_ID = listener.adapter.data[listener.position].id
        // Navigation runs inside uiThread with 100 as its argument.
        uiThread(100) {
            (listener.adapter.context as Activity).startActivity<MainActivity>()
            ActivityUtils.finishActivity(BindRecommendShopActivity::class.java)
            ActivityUtils.finishActivity(BindShopActivity::class.java)
        }
    }
}
