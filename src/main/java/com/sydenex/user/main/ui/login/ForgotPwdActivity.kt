/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits phone, code
 * and new password. setListener registers both buttons with this activity, and onClick sends them
 * to getPhoneCode or changePwd. Each of these stops early when checkInput returns null for a
 * field, and otherwise sends a request through launchNet. A successful reset shows a toast and
 * closes the screen. A sent code shows a toast and passes the code button to BaseUtils.startTimer.
 */
package com.sydenex.user.main.ui.login

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.checkInput
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.SmsBean
import com.sydenex.user.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_forgot_pwd.*

class ForgotPwdActivity : BaseActivity() {
    // Created on first use, so the Retrofit proxy is built only when a reset is submitted.
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_forgot_pwd
    }

    override fun initView() {
        setToolbar("忘记密码")

    }


    override fun setListener() {
        tvGetCode.setOnClickListener(this)
        btRegister.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btRegister -> {
                changePwd()
            }
            R.id.tvGetCode -> {
                getPhoneCode()
            }
        }
    }

    /**
     * 修改密码
     */
    private fun changePwd() {
        val phone = et_phone.text.toString()

        // A null from checkInput aborts before any network call; the phone, code and password
        // checks run in this order.
        phone.checkInput(getString(R.string.hint_input_phone)) ?: return

        val code = etCode.text.toString()

        code.checkInput(getString(R.string.hint_input_code)) ?: return

        val pwd = etPwd.text.toString()

        pwd.checkInput(getString(R.string.hint_input_pwd)) ?: return

        // Runs only after the non-null checks. For example, a five-character password like "12345"
        // shows the minimum-length toast and sends nothing.
        if (etPwd.text.toString().length < 6) {
            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
            return
        }


        launchNet(api.forgotPwdAsync(et_phone.text.toString(), etCode.text.toString(), etPwd.text.toString()),
                object : NetCallBack<String>(dialog = dialog(getString(R.string.dialog_register_loading))) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort(getString(R.string.change_success))
                        finish()
                    }

                })
    }


    /**
     * 获取手机验证码
     */
    private fun getPhoneCode() {
        if (et_phone.text.toString().checkInput("请输入手机号") == null) {
            return
        }

        // A new CommonApi proxy is created on every tap. Unlike the reset call, this call passes
        // scope to launchNet explicitly.
        launchNet(RetrofitClient.getInstance().create(CommonApi::class.java).sendsmsAsync(et_phone.text.toString()),
                object : NetCallBack<SmsBean>() {
                    override fun onSuccess(result: SmsBean) {
                        ToastUtils.showShort(getString(R.string.send_success))
                        BaseUtils.startTimer(tvGetCode, getString(R.string.get_code))
                    }

                }, scope)
    }
}
