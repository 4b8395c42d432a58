/*
 * Shows referred users in two tabs, each a SpreadUserFragment with its own type, whose titles
 * carry the counts passed in as intent extras. start() puts those extras in, and the lazy
 * properties read them when initView builds the tabs.
 */
package com.sydenex.user.main.ui.mine.spread

import android.content.Context
import android.content.Intent

import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class SpreadUserActivity : BaseActivity() {

    // getStringExtra gives null when the extra is missing, and %s then formats it as "null" in the
    // tab title.
    private val direct_count by lazy { intent.getStringExtra("direct_count") }

    private val indirect_count by lazy { intent.getStringExtra("indirect_count") }

    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    companion object {
        fun start(context: Context, direct_count: String, indirect_count: String) {
            context.startActivity(Intent(context, SpreadUserActivity::class.java).apply {
                putExtra("direct_count", direct_count)
                putExtra("indirect_count", indirect_count)
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_xtab

    override fun initView() {
        setToolbar("我的推荐")
        // Tabs follow insertion order, so the first tab loads type 1 and the second loads type 2.
        mAdapter.addData(SpreadUserFragment.getInstance(1), String.format("直接推荐(%s)", direct_count))
        mAdapter.addData(SpreadUserFragment.getInstance(2), String.format("间接推荐(%s)", indirect_count))
        mViewPager.adapter = mAdapter
        // Runs after the adapter is attached, so the tabs take their titles from the adapter's
        // pages.
        xTabLayout.setupWithViewPager(mViewPager)
    }
}
