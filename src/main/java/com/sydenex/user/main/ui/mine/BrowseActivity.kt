/*
 * Shows the user's browsing history as a two-column grid of goods, loaded page by page from
 * UserApi through the BaseListActivity hooks. The base class calls loadData with currentPage and a
 * refresh flag. Each response either replaces or extends the adapter's list, and tapping an item
 * opens that goods' detail screen.
 */
package com.sydenex.user.main.ui.mine

import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.HomeAdapter
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.ui.goods.GoodsDetailActivity

class BrowseActivity : BaseListActivity() {
    override val mAdapter = HomeAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        val dp = ConvertUtils.dp2px(7f)
        recyclerView.setPadding(dp, dp, dp, dp)
        setGrayBackground()
        setToolbar("浏览记录")
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.getInstance().create(UserApi::class.java).getBrowseAsync(page = currentPage),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    // A refresh clears the old items, so the first page replaces the list. Without
                    // it, for example page 2 of 5, the new items are appended and loadFinished
                    // receives last_page 5.
                    if (refresh)
                        mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(activity, AppConfig.NORMAL, mAdapter.data[position].goods_id)
        }
    }

    override fun layoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, 2)
    }
}
