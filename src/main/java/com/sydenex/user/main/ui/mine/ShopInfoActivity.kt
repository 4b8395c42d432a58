/*
 * Loads the current shop's info once and fills the page, then switches the loading view to the
 * content when the data arrives.
 */
package com.sydenex.user.main.ui.mine

import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.ShopApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.loadAvatar
import com.sydenex.user.main.bean.ShopBean
import kotlinx.android.synthetic.main.activity_shop_info.*

/**
 * 店铺信息：当前店铺（AppConfig.SHOP_ID）
 */
class ShopInfoActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_shop_info

    override fun initView() {
        setToolbar("店铺信息")
        // Sets up the loading state that showSuccess in the response later switches to the
        // content.
        registerLoadingLoadsir()
    }

    override fun initData() {
        launchNet(
            RetrofitClient.getInstance().create(ShopApi::class.java).getShopInfoAsync(),
            object : NetCallBack<ShopBean>() {
                override fun onSuccess(result: ShopBean) {
                    img_avatar.loadAvatar(result.shop_avatar)
                    tv_shop_name.text = result.shop_name
                    tv_category.text = result.category_name
                    // The three scores share one line, each shown as the bean holds it.
                    tv_score.text = String.format(
                        "描述相符 %s  服务态度 %s  物流服务 %s",
                        result.desc_score, result.service_score, result.logistics_score
                    )
                    tv_contact.text = String.format("联系人：%s", result.contact)
                    tv_mobile.text = String.format("联系电话：%s", result.mobile)
                    // Province, city, area and street address are joined with no separator, so
                    // they read as one continuous address.
                    tv_address.text = String.format(
                        "店铺地址：%s%s%s%s",
                        result.province_text, result.city_text, result.area_text, result.address
                    )
                    showSuccess()
                }
            }, scope
        )
    }
}
