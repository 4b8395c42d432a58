/*
 * Collects a bank name, card number and holder name from three input fields and submits them
 * through the common API. On success it shows a toast and finishes, returning to the screen that
 * started it.
 */
package com.sydenex.user.main.ui.mine.bank

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.checkNotEmpty
import com.sydenex.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_add_bank.*

class AddBankActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_add_bank
    }

    override fun initView() {
        setToolbar("添加银行卡")
    }

    override fun setListener() {
        tv_add.setOnClickListener { add() }
    }

    private fun add() {
        // A null result from checkNotEmpty makes add return before any request is sent. The fields
        // are checked in this order, so the first empty one stops the submission.
        checkNotEmpty(et_bank_name.text.toString(), "请输入开户行") ?: return
        checkNotEmpty(et_bank_no.text.toString(), "请输入卡号") ?: return
        checkNotEmpty(et_name.text.toString(), "请输入姓名") ?: return
        // The text is read again from the views rather than reused from the checks. A loading
        // dialog stays tied to this request through the callback.
        launchNet(this, RetrofitClient.getInstance().create(CommonApi::class.java).addBankAsync(bank_name = et_bank_name.text.toString(), card_no = et_bank_no.text.toString(), name = et_name.text.toString()),
                object : NetCallBack<String>(dialog = dialog("添加中")){
                    override fun onSuccess(data: String) {
                        ToastUtils.showShort("添加成功")
                        // Finishing only after success keeps the form open, with its input intact,
                        // when the request fails.
                        finish()
                    }
                }, scope)
    }
}
