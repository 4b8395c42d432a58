/*
 * Logs in with a phone number and an SMS code. The phone field starts with AppConfig.PHONE, and
 * the code is requested through getPhoneCode from the base class. A successful login is passed to
 * saveUserInfo2Activity. Links lead to password login and to the two agreement pages.
 */
package com.sydenex.user.main.ui.login

import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.extension.access
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.UserBean
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_login_by_code.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 验证码登录: an unknown phone number is registered by the server on the way.
 */
class LoginByCodeActivity : BaseLoginActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_by_code
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, img_back)
        et_phone.setText(AppConfig.PHONE)
    }

    override fun setListener() {
        img_back.setOnClickListener { finish() }
        tv_get_code.setOnClickListener { getPhoneCode(et_phone.text.toString(), tv_get_code) }
        tvLogin.setOnClickListener { login() }
        tv_pwd_login.setOnClickListener {
            // Password login replaces this screen instead of stacking on top of it.
            startActivity<LoginActivity>()
            finish()
        }
        tv_yhxy.setOnClickListener { showUserAgreement(1) }
        tv_yszc.setOnClickListener { showUserAgreement(2) }
        getInviteId()
    }

    private fun login() {
        // Nothing is sent until the agreement box is checked.
        if (!cb_agree.isChecked) {
            toast("请先同意用户隐私协议")
            return
        }
        // A null from access ends the login before any request is made.
        val phone = et_phone.text.toString().access("请输入手机号") ?: return
        val code = et_code.text.toString().access("请输入验证码") ?: return

        // The stored token is emptied before the login call is launched.
        AppConfig.TOKEN = ""
        launchNet(api.loginByCodeAsync(phone, code, spread_uid), object : NetCallBack<UserBean>(dialog = dialog(getString(R.string.dialog_login_loading))) {
            override fun onSuccess(result: UserBean) {
                saveUserInfo2Activity(result)
            }
        })
    }
}
