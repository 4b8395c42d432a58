/*
 * Shows coupons in two swipeable tabs: the first lists coupons the user can claim (SHOP_COUPON)
 * and the second lists coupons the user can use (USER_COUPON). The launch values travel as intent
 * extras written by start and are read lazily, then handed unchanged to both tab fragments. The
 * only thing the activity decides itself is the starting tab, which is the second tab when
 * position is 2.
 */
package com.sydenex.user.main.ui.activities

import android.content.Context
import android.content.Intent
import com.androidkun.xtablayout.XTabLayout
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class CouponsActivity : BaseActivity() {

    //优惠卷类型
    private val position by lazy {
        // Falls back to 0 when the extra is absent, the same default start uses.
        intent.getIntExtra("position", 0)
    }
    //来源 商城/商户
    private val source_id by lazy {
        intent.getIntExtra("source_id", 0)
    }
    //商品id
    private val goods_id by lazy {
        // A value of -1 means no particular goods; it is passed to each fragment, which sends it
        // with the claimable-coupon request.
        intent.getIntExtra("goods_id", -1)
    }
    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    override fun initView() {
        setToolbar("优惠券")
        // The order of the addData calls fixes the tab order: index 0 is claimable and index 1 is
        // usable, and the check on position below depends on this.
        mAdapter.addData(
            CouponsFragment.getInstance(
                AppConfig.SHOP_COUPON,
                position, source_id, goods_id
            ), "可领取"
        )
        mAdapter.addData(
            CouponsFragment.getInstance(
                AppConfig.USER_COUPON,
                position, source_id, goods_id
            ), "可使用"
        )
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        xTabLayout.tabMode = XTabLayout.MODE_FIXED
        // For example, start(context, 2) opens the activity directly on the usable tab, while any
        // other position leaves it on the claimable tab.
        if (position == 2) {
            mViewPager.currentItem = 1
        }
    }

    companion object {

        /**
         * @param context 上下文
         * @param position  优惠券类型
         * @param goods_id 商品id
         */
        fun start(context: Context, position: Int, source_id: Int = 0, goods_id: Int = -1) {
            val intent = Intent(context, CouponsActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("source_id", source_id)
            intent.putExtra("goods_id", goods_id)
            context.startActivity(intent)
        }


    }
}
