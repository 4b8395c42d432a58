/*
 * Shows the user's balance, total recharge and total order spend, all taken from the UserBean
 * returned by getUserInfoAsync. The request is repeated on every resume, so the figures update
 * after the user returns from the recharge or records screens. The three buttons only open other
 * screens and pass no data to them.
 */
package com.sydenex.user.main.ui.mine.wallet

import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.UserBean
import com.sydenex.user.main.ui.mine.MyIntegralActivity
import kotlinx.android.synthetic.main.activity_wallet.*
import org.jetbrains.anko.startActivity

class WalletActivity : BaseActivity() {

    private fun getUserInfo() {
        launchNet(
            RetrofitClient.getInstance().create(UserApi::class.java)
                .getUserInfoAsync(), object : NetCallBack<UserBean>(false) {
                override fun onSuccess(result: UserBean) {
                    bindUserInfo(result)
                    showSuccess()
                }
            }, scope
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_wallet

    override fun initView() {
        setToolbar("我的余额")
        registerLoadingLoadsir()
    }

    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    /**
     * The UserBean fields are copied straight onto the labels as text, with no formatting.
     */
    private fun bindUserInfo(it: UserBean) {
        tv_all_money.text=it.balance
        tv_recharge_money.text=it.total_recharge
        tv_consume_money.text=it.total_order_money
    }


    override fun setListener() {
        bt_rechare.setOnClickListener {
            startActivity<RechargeActivity>()
        }
        bt_records.setOnClickListener {
            startActivity<ConsumeRecordsActivity>()
        }
        bt_integral.setOnClickListener {
            startActivity<MyIntegralActivity>()
        }
    }


}
