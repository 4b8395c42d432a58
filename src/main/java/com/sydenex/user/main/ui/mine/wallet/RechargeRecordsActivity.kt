/*
 * Shows the user's recharge history as a paged list with a divider of 10 between rows. Each
 * loadData call requests the page held in currentPage and appends the server's rows, clearing the
 * old ones first when refresh is true, then passes last_page to loadFinished.
 */
package com.sydenex.user.main.ui.mine.wallet

import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.WalletApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.divider
import com.sydenex.user.main.adapter.mine.RechargeRecordsAdapter
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.RechargeBean

class RechargeRecordsActivity : BaseListActivity() {

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("充值记录")
        recyclerView.divider(10)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            this,
            RetrofitClient.instance.create(WalletApi::class.java).rechargeRecordsListAsync(
                page = currentPage
            ),
            object : NetCallBack<Page<RechargeBean>>() {
                override fun onSuccess(result: Page<RechargeBean>) {
                    if (refresh)
                        mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // last_page is passed on exactly as the server reports it; this class does not
                    // compare it with currentPage itself.
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }
    override val mAdapter = RechargeRecordsAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
