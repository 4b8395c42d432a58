package com.sydenex.user.main.ui.activities

import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.activies.SeckillAdapter
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.Page

class SeckillActivity : BaseListActivity() {
    private val mAdapter: SeckillAdapter = SeckillAdapter()
    override fun getMAdapter(): SeckillAdapter  = mAdapter
    override fun layoutManager(): LinearLayoutManager  = LinearLayoutManager(activity)

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("限时秒杀")
    }


    override fun loadData(refresh: Boolean) {
        launchNet(
            this,
            RetrofitClient.getInstance().create(GoodsApi::class.java).getSeckillListAsync(
                page = currentPage
            ),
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


    /**
     * 获取守护的timer
     * 退出页面时 关闭所有timer
     */
    override fun onDestroy() {
        for (t in mAdapter.mCountDownTimerList) {
            t.cancel()
        }
        super.onDestroy()
    }
}
