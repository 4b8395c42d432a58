/*
 * Builds a tabbed pager with one tab per shop category. initView wires an empty pager adapter to
 * the view pager and tab layout. initData then fetches the categories and adds a BindShopFragment
 * for each one, using the category name as the tab title.
 */
package com.sydenex.user.main.ui.login

import com.androidkun.xtablayout.XTabLayout
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.ShopApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.CommonPagerAdapter
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.ShopCategoryBean
import kotlinx.android.synthetic.main.layout_xtab.*

/**
 * 选择要绑定的店铺
 */
class BindShopActivity : BaseActivity() {
    // Lazy so it is created with the activity's fragment manager only when first needed.
    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    override fun initData() {
        launchNet(RetrofitClient.getInstance().create(ShopApi::class.java).getShopCategoryAsync(),
                object : NetCallBack<List<ShopCategoryBean>>() {
                    override fun onSuccess(result: List<ShopCategoryBean>) {
                        result.forEach {
                            // Each fragment gets its category id through getInstance, and the tab
                            // shows the category name; the tabs follow the order of the list
                            // returned by the server.
                            mAdapter.addData(BindShopFragment.getInstance(it.id), it.name)
                        }
                        // Needed because pages are added after the adapter is already attached, so
                        // the pager and tabs must be told to refresh.
                        mAdapter.notifyDataSetChanged()
                    }
                }, scope)
    }

    override fun initView() {
        setToolbar("选择需要绑定的商家")
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        //可滚动的标签模式
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
    }
}
