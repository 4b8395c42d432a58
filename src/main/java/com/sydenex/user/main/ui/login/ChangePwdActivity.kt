/*
 * Handles a password change. A button press checks three fields in a fixed order and stops at the
 * first failure, then requires at least 6 characters and a matching confirmation. It then sends
 * the old, new and confirmed passwords with a progress dialog. On success it shows a toast and
 * closes.
 */
package com.sydenex.user.main.ui.login

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.checkNotEmpty
import com.sydenex.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_change_pwd.*

/**
 * 修改密码
 */
class ChangePwdActivity : BaseActivity() {
    private val api: UserApi by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd
    }

    override fun hasToolbar(): Boolean {return true}
    override fun initView() {
        setToolbar("修改密码", true)
    }

    override fun setListener() {
        bt_change.setOnClickListener { change() }
    }

    private fun change() {
        // A null result from checkNotEmpty ends the attempt; the empty checks run old, new, then
        // confirm, so only the first empty field is reported.
        if (et_old_pwd.text.toString().checkNotEmpty("请输入原密码") == null) return
        if (et_new_pwd.text.toString().checkNotEmpty("请输入新密码") == null) return
        if (et_new2_pwd.text.toString().checkNotEmpty("请确认新密码") == null) return

        // Length is checked before matching, so "abc" in both new fields fails here even though
        // they are equal.
        if (et_new_pwd.text.toString().length < 6) {
            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
            return
        }

        // Compares exact text, so trailing spaces make otherwise equal entries differ.
        if (et_new_pwd.text.toString() != et_new2_pwd.text.toString()) {
            ToastUtils.showShort(getString(R.string.tips_two_pwd_diff))
            return
        }

        // The confirmation is sent as well, even though it was already checked to match locally.
        launchNet(api.changePwdAsync(old_password = et_old_pwd.text.toString(), password = et_new_pwd.text.toString(), confirmpass = et_new2_pwd.text.toString()),
                object : NetCallBack<String>(dialog = dialog("修改中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("修改成功")
                        // The screen closes only on success; a failed request leaves the entered
                        // values in place.
                        finish()
                    }
                }
        )
    }
}
