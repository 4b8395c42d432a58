/*
 * Lists the user's earlier phone-change submissions from ShopApi in a single vertical list. The
 * request takes no page, so every load replaces the adapter contents with the full result.
 */
package com.sydenex.user.main.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.ShopApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.mine.ChangePhoneHistoryAdapter
import com.sydenex.user.main.bean.ChangePhoneRecordsBean

class ChangePhoneHistoryActivity : BaseListActivity() {
    override val mAdapter = ChangePhoneHistoryAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        setToolbar("提交记录")
    }

    override fun loadData(refresh: Boolean) {
        launchNet(RetrofitClient.getInstance().create(ShopApi::class.java).changeMobileRecordAsync(), object : NetCallBack<List<ChangePhoneRecordsBean>>(false) {
            override fun onSuccess(result: List<ChangePhoneRecordsBean>) {
                mAdapter.data.clear()
                mAdapter.addData(result)
                // The response carries no page count, so 0 is passed to loadFinished, and the
                // refresh flag is ignored for the same reason.
                loadFinished(0)
            }

            // On a failed request the base error handling runs first, and then the empty state is
            // shown in place of the list.
            override fun onError(e: RequestException) {
                super.onError(e)
                showEmpty()
            }

        }, scope)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
