/*
 * Shows a pager of order-list fragments: either a single refund/return page with the tab strip
 * hidden, or five order-status tabs. The start helper writes the "type" and "position" extras,
 * which initView reads lazily to choose the pages and the opening tab.
 */
package com.sydenex.user.main.ui.order

import android.content.Context
import android.content.Intent
import com.androidkun.xtablayout.XTabLayout
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class OrderActivity: BaseActivity() {
    // Any value other than "refund", including null when the extra is missing, gives the five-tab
    // order layout.
    private val type by lazy { intent.getStringExtra("type") }

    // Index of the page to open first, 0 by default; refund mode has only index 0.
    private val position by lazy { intent.getIntExtra("position", 0) }

    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    override fun initView() {
        if (type == "refund") {
            setToolbar("退款/退货")
            mAdapter.addData(OrderFragment.getInstance(AppConfig.REFUND_ALL), "退款/退货")
            gone(xTabLayout)
        } else {
            setToolbar("我的订单")
            mAdapter.addData(OrderFragment.getInstance(AppConfig.ORDER_ALL), "全部")
            mAdapter.addData(OrderFragment.getInstance(AppConfig.ORDER_DFK), "待付款")
            mAdapter.addData(OrderFragment.getInstance(AppConfig.ORDER_DFH), "待发货")
            mAdapter.addData(OrderFragment.getInstance(AppConfig.ORDER_DSH), "待收货")
            mAdapter.addData(OrderFragment.getInstance(AppConfig.ORDER_DPJ), "待评价")
        }
        mViewPager.adapter = mAdapter
        // The tabs take their titles from the adapter, so the pages are added before this call.
        xTabLayout.setupWithViewPager(mViewPager)
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        // For example, position 2 opens the 待发货 tab.
        mViewPager.setCurrentItem(position)
    }

    override fun setListener() {
    }

    companion object {
        /**
         * The default type "order" selects the five-tab layout.
         */
        fun start(context: Context, position : Int = 0, type : String = "order") {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
