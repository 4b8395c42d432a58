/*
 * Shows the user's saved goods as a two-column grid padded by 7dp, loaded page by page from
 * UserApi's collection list. BaseListActivity calls loadData with its currentPage and a refresh
 * flag. Each page's last_page is passed back to loadFinished.
 */
package com.sydenex.user.main.ui.mine

import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.HomeAdapter
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.Page

class CollectionActivity : BaseListActivity() {
    override val mAdapter = HomeAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        val dp = ConvertUtils.dp2px(7f)
        recyclerView.setPadding(dp, dp, dp, dp)
        setGrayBackground()
        setToolbar("我的收藏")
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.getInstance().create(UserApi::class.java).getCollcetListAsync(page = currentPage),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    // A refresh drops the current items, so the first page replaces them. Later
                    // pages, for example page 3, are appended after the items already shown.
                    if (refresh)
                        mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    override fun layoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, 2)
    }
}
