/*
 * Registers a user with a phone number, an SMS code and a password, and the agreement box must be
 * checked first. The inputs are checked in the order phone, code, password, so only the first
 * problem is reported. The request sends all three together with spread_uid.
 */
package com.sydenex.user.main.ui.login

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.extension.checkInput
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.UserBean
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.toast

/**
 * 注册: phone, SMS code and password; a new user is logged in at once.
 */
class RegisterActivity : BaseLoginActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        setToolbar("注册")
    }

    override fun setListener() {
        tv_get_code.setOnClickListener { getPhoneCode(et_phone.text.toString(), tv_get_code) }
        bt_register.setOnClickListener { register() }
        tv_yhxy.setOnClickListener { showUserAgreement(1) }
        tv_yszc.setOnClickListener { showUserAgreement(2) }
        getInviteId()
    }

    private fun register() {
        if (!cb_agree.isChecked) {
            toast("请先同意用户隐私协议")
            return
        }
        // checkInput returns null to end the method; its argument is that field's hint string.
        val phone = et_phone.text.toString().checkInput(getString(R.string.hint_input_phone)) ?: return
        val code = et_code.text.toString().checkInput(getString(R.string.hint_input_code)) ?: return
        val pwd = etPwd.text.toString().checkInput(getString(R.string.hint_input_pwd)) ?: return
        // Passwords shorter than six characters are refused here: 12345 stops, while 123456 goes
        // on.
        if (pwd.length < 6) {
            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
            return
        }
        // The argument order is phone, password, code, then spread_uid.
        launchNet(api.registerAsync(phone, pwd, code, spread_uid),
                object : NetCallBack<UserBean>(dialog = dialog(getString(R.string.dialog_register_loading))) {
                    override fun onSuccess(result: UserBean) {
                        // Login stays under this screen; it is closed so back does not return to it.
                        ActivityUtils.finishActivity(LoginActivity::class.java)
                        saveUserInfo2Activity(result)
                    }
                })
    }
}
