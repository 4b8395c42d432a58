/*
 * Shows the shop notice list and opens the detail screen for a tapped row. loadData fetches the
 * whole list in one call without a page number and replaces the adapter contents. It then reports
 * 1 to loadFinished. On a request error the default handling runs, then the empty state is shown.
 */
package com.sydenex.user.main.ui.notice

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.user.NetCallBack
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.notice.ShopMessageListAdapter
import com.sydenex.user.main.bean.ShopMesasageBean

/**
 * 店铺消息通知列表
 * */

class ShopMessageListActivity : BaseListActivity() {

    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }

    override val mAdapter = ShopMessageListAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("消息通知")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {

        launchNet(this, api.getNoticeAsync(), object : NetCallBack<List<ShopMesasageBean>>(false) {
            override fun onError(e: RequestException) {
                // The base error handling runs first, then showEmpty replaces the list view.
                super.onError(e)
                showEmpty()
            }

            override fun onSuccess(result: List<ShopMesasageBean>) {
                // The request carries no page argument, so every load, refresh or not, replaces
                // the list instead of appending to it.
                mAdapter.data.clear()
                mAdapter.addData(result)

                loadFinished(1)
            }
        }, scope)
    }

    override fun setListener() {
        // The click position indexes the adapter's current data to get the notice id passed to
        // ShopMessageDetailActivity.
        mAdapter.setOnItemClickListener { _, _, position ->
            ShopMessageDetailActivity.start(activity, mAdapter.data[position].id)
        }
    }

    override fun layoutManager() = LinearLayoutManager(activity)
}
