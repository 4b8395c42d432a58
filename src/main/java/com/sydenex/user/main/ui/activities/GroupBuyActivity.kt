package com.sydenex.user.main.ui.activities

import androidx.recyclerview.widget.GridLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.activies.GroupBuyAdapter
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.Page

class GroupBuyActivity : BaseListActivity() {
    private val mAdapter: GroupBuyAdapter = GroupBuyAdapter()
    override fun getMAdapter(): GroupBuyAdapter = mAdapter
    override fun layoutManager(): GridLayoutManager = GridLayoutManager(activity, 2)

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("拼团专区")
        setGrayBackground()
        //设置间隔
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
    }


    override fun loadData(refresh: Boolean) {
        launchNet(
            this,
            RetrofitClient.getInstance().create(GoodsApi::class.java).getGroupListAsync(page = currentPage),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }
}
