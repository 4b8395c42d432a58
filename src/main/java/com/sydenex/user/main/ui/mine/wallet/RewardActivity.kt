/*
 * Shows the user's earnings summary and task list. Every time the screen resumes, it requests an
 * EarningsBean from WalletApi. The three amount labels are then filled from that result, and the
 * TaskAdapter's contents are replaced with its task_list. The withdrawal button does not carry the
 * bean itself; it passes the currently displayed now_profit text to WithdrawalActivity, so that
 * amount is whatever the last successful load put on screen.
 */
package com.sydenex.user.main.ui.mine.wallet

import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.WalletApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.mine.TaskAdapter
import com.sydenex.user.main.bean.EarningsBean
import kotlinx.android.synthetic.main.activity_reward.*

class RewardActivity : BaseActivity() {
    private val mAdapter = TaskAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_reward
    }

    override fun initView() {
        setToolbar("我的收益")
        registerLoadingLoadsir()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, false))
    }

    // Loading here rather than in initView refreshes the figures each time the user comes back,
    // for example after a withdrawal.
    override fun onResume() {
        super.onResume()
        launchNet(RetrofitClient.getInstance().create(WalletApi::class.java)
            .myearningsAsync(), object :NetCallBack<EarningsBean>(){
            override fun onSuccess(result: EarningsBean) {
                tv_all_money.text=result.total_profit
                tv_earnings_money.text=result.now_profit
                tv_withdrawal_money.text=result.total_cash_money
                // The list is cleared first so that repeated resumes replace the tasks instead of
                // appending duplicates.
                mAdapter.data.clear()
                mAdapter.addData(result.task_list)
                showSuccess()
            }
        },scope)
    }

    override fun setListener() {
        bt_withdrawal.setOnClickListener {
            // Type 2 selects the first cash explanation in WithdrawalActivity. The amount is read
            // from the label, so it holds the layout's text until a load has succeeded.
            WithdrawalActivity.start(activity,2,tv_earnings_money.text.toString())
        }
        bt_earnings_records.setOnClickListener {
            EarningRecordsActivity.start(activity,10)
        }
    }


}
