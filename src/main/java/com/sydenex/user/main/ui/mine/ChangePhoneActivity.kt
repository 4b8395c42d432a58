/*
 * Lets the user request a change of their account phone number. The current number from AppConfig
 * is shown, and a verification code is sent to the new number through CommonApi. The submit button
 * posts the new number, code and reason through ShopApi and closes the screen on success. A
 * history link opens the list of earlier submissions.
 */
package com.sydenex.user.main.ui.mine

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.api.ShopApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.access
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.SmsBean
import com.sydenex.user.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_change_phone.*
import org.jetbrains.anko.startActivity

class ChangePhoneActivity : BaseActivity() {
    private val api by lazy {
        RetrofitClient.getInstance().create(ShopApi::class.java)
    }

    private fun change() {
        // access returns null for a field that fails its check, and the elvis return then stops
        // change before any request is made. Fields are checked in the order phone, code, reason.
        et_phone.text.toString().access("请输入新手机号") ?: return
        etCode.text.toString().access("请输入验证码")
            ?: return
        et_reason.text.toString().access("请输入修改原因")
            ?: return
        launchNet(api.changeMobileAsync(new_mobile = et_phone.text.toString(), code = etCode.text.toString(), change_reason = et_reason.text.toString()), object : NetCallBack<String>(dialog = dialog("提交中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("提交成功")
                finish()
            }

        })

    }

    override fun getLayoutId() = R.layout.activity_change_phone
    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("修改手机号", true)
        tv_old_phone.text = AppConfig.PHONE
    }

    override fun setListener() {
        tvGetCode.setOnClickListener {
            getPhoneCode()
        }
        bt_change.setOnClickListener {
            change()
        }
        tv_history.setOnClickListener {
            startActivity<ChangePhoneHistoryActivity>()
        }
    }

    /**
     * 获取手机号验证码
     */
    private fun getPhoneCode() {
        // Only the new number is checked here. The countdown on tvGetCode starts only in
        // onSuccess, after the server confirms the code was sent.
        et_phone.text.toString().access(getString(R.string.hint_input_phone)) ?: return
        launchNet(RetrofitClient.getInstance().create(CommonApi::class.java).sendsmsAsync(et_phone.text.toString()), object : NetCallBack<SmsBean>() {
            override fun onSuccess(result: SmsBean) {
                ToastUtils.showShort(getString(R.string.send_success))
                //开始计时
                BaseUtils.startTimer(tvGetCode, getString(R.string.get_code))
            }
        }, scope)
    }
}
