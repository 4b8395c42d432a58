package com.sydenex.user.main.ui.mine.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.WalletApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.access
import com.sydenex.user.core.extension.accessId
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.BankBean
import com.sydenex.user.main.ui.mine.bank.BankManageActivity
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseActivity() {
    companion object{
        /**
         * The type is forwarded to the withdraw request and the history screen; 2 and 3 choose
         * different explanation texts, and any other value leaves the explanation unset.
         */
        fun start(context: Context, type: Int, money: String) {
            val intent = Intent(context, WithdrawalActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("money",money)
            context.startActivity(intent)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    private val type: Int by lazy {
        // Defaults to 2 when the caller omitted the extra, matching the reward screen's value.
        intent.getIntExtra("type",2)
    }
    private val money: String? by lazy {
        intent.getStringExtra("money")
    }
    // -1 means no card chosen yet; accessId gates the request on it so a withdrawal cannot be sent
    // without a card.
    private var bank_id:Int=-1

    override fun initView() {
        setToolbar("提现")
        tv_withdrawal_money.text=money
        if (type==2){
            // CONFIG is force-unwrapped, so this screen throws if the app config has not been
            // loaded before it opens.
            tv_withdrawal_explain.text=AppConfig.CONFIG!!.user_cash_explain
        }else if (type==3){
            tv_withdrawal_explain.text=AppConfig.CONFIG!!.user_cash_explain2
        }
        // cash_fee is shown as a percentage, e.g. a value of 0.6 renders as "0.6%".
        tv_cash_fee.text="提现费率："+"${AppConfig.CONFIG!!.cash_fee}%"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK with data is treated as a bank pick; requestCode is not checked, so it
        // relies on 1 being the only request started here.
        if (resultCode== Activity.RESULT_OK&&data!=null){
            val bean=data.getSerializableExtra("bank") as BankBean
            bank_id = bean.id
            tv_choose_bank.text= String.format("%s %s", bean.bank_name, bean.card_no)
        }
    }

    private fun withdrawal() {
        // Both checks return early on failure; the amount is only checked by access, not parsed,
        // so the server receives the raw text.
        access(et_money.text.toString(),"请输入提现金额")?:return
        accessId(bank_id,"请选择银行卡")?:return
        launchNet(
            RetrofitClient.getInstance().create(WalletApi::class.java)
                .withdrawAsync(type = type, bank_id = bank_id, money = et_money.text.toString()),
            object : NetCallBack<String>(true, dialog("提现中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提现申请完成，请等待到账")
                    // Finishing returns to the reward screen, whose onResume reloads the updated
                    // profit.
                    finish()
                }
            }, scope
        )

    }

    override fun setListener() {
        tv_history.setOnClickListener {
            WithdrawalHistoryActivity.start(activity,type)
        }
        tv_choose_bank.setOnClickListener {
            // The chosen bank card comes back in onActivityResult
            val intent=Intent(activity,BankManageActivity::class.java)
            startActivityForResult(intent,1)
        }
        bt_withdrawal.setOnClickListener {
            withdrawal()
        }
    }


}
