/*
 * Shows a four-tab bottom navigation screen for an alliance shop, reusing the activity_main layout
 * without a toolbar. Tab titles, gray and purple icons and fragments are parallel arrays matched
 * by index, and initNavigationBar hands all four to navigationBar in one build. On each resume the
 * cart count is fetched and shown as a badge on the tab at index 2.
 */
package com.sydenex.user.main.ui.union

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.blankj.utilcode.util.ColorUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CartApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.BaseFragment
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.NumBean
import com.sydenex.user.main.ui.CartFragment
import com.sydenex.user.main.ui.HomeFragment
import com.sydenex.user.main.ui.MineFragment
import com.sydenex.user.main.ui.goods.ClassifyFragment
import kotlinx.android.synthetic.main.activity_main.*

class UnionMainActivity : BaseActivity() {

    private val tabText =
        arrayOf("首页", "分类", "购物车", "我的")

    private val normalIcon =
        intArrayOf(R.mipmap.tab_home_gray, R.mipmap.tab_classify_gray, R.mipmap.tab_cart_gray, R.mipmap.tab_mine_gray)
    private val selectIcon =
        intArrayOf(
            R.mipmap.tab_home_purple,
            R.mipmap.tab_classify_purple,
            R.mipmap.tab_cart_purple,
            R.mipmap.tab_mine_purple
        )

    // Order must match tabText and the icon arrays; the cart fragment sits at index 2, the index
    // the badge in getCartNum uses. The home tab is built with the argument alliance.
    private val fragments =
        arrayListOf<BaseFragment>(
            HomeFragment.getInstance("alliance"),
            ClassifyFragment(),
            CartFragment(),
            MineFragment()
        )

    companion object {
        fun start(context: Context, shop_id: Int) {
            val intent = Intent(context, UnionMainActivity::class.java)
            intent.putExtra("shop_id", shop_id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun hasToolbar(): Boolean {
        return false
    }

    private fun getCartNum() {
        val api = RetrofitClient.instance.create(CartApi::class.java)
        launchNet(this, api.getCartNumAsync(), object : NetCallBack<NumBean>() {
            override fun onSuccess(result: NumBean) {
                //显示数量
                navigationBar.setMsgPointCount(2, result.num)
            }
        }, scope = scope)
    }

    private fun initNavigationBar() {
        navigationBar.defaultSetting()
            .titleItems(tabText)
            .normalIconItems(normalIcon)
            .selectIconItems(selectIcon)
            .fragmentList(fragments)
            .fragmentManager(supportFragmentManager)
            .normalTextColor(Color.parseColor("#A4A4A4"))
            .selectTextColor(Color.parseColor("#7B57F4"))
            .lineColor(ColorUtils.getColor(R.color.line_color))
            .setMsgPointColor(ColorUtils.string2Int("#F23C3C"))
            .textSizeType(1)
            .build()
    }

    override fun initView() {
        initNavigationBar()
    }

    // Fetching here rather than once in initView refreshes the badge whenever the screen returns,
    // for example after items were added elsewhere.
    override fun onResume() {
        super.onResume()
        //获取购物车数量
        getCartNum()
    }

}
