/*
 * Shows order lists as OrderFragment pages in a tabbed ViewPager, with the page set chosen by the
 * "type" extra. "refund" gives one REFUND_ALL page and hides the tab bar. Any other value,
 * including the default "order" or a missing extra, gives five pages, one per order status. The
 * "position" extra picks the page shown first.
 */
package com.sydenex.user.main.ui.refund

import android.content.Context
import android.content.Intent

import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.CommonPagerAdapter
import com.sydenex.user.main.ui.order.OrderFragment
import kotlinx.android.synthetic.main.layout_xtab.*

class RefundOrderActivity : BaseActivity() {

    private val type: String? by lazy { intent.getStringExtra("type") }

    // An index into the pages added in initView; the refund set has only index 0, and ViewPager
    // clamps larger values to the last page.
    private val position: Int by lazy { intent.getIntExtra("position", 0) }

    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    companion object {
        fun start(context: Context, position: Int = 0, type: String = "order") {
            val intent = Intent(context, RefundOrderActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.layout_xtab

    override fun initView() {
        // A null type, when the extra is absent, falls through to the five-page order set.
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
        // Pages must be added before the adapter is attached, because setupWithViewPager builds
        // the tabs from the adapter's pages and titles. The start page is set last.
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        mViewPager.currentItem = position
    }

    override fun setListener() {

    }
}
