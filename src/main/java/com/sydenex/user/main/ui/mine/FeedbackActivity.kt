/*
 * Collects free-text feedback and posts it through UserApi's feedbackAsync when the commit button
 * is tapped. initView gives the input view a hint and a max number of 200. On a successful
 * response a short toast is shown and the screen closes.
 */
package com.sydenex.user.main.ui.mine

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 *             意见反馈
 */
class FeedbackActivity : BaseActivity() {

    private fun commit() {
        // The callback is given a dialog built with the submitting text. The content is sent
        // exactly as typed.
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).feedbackAsync(content = et_content.text.toString()), object : NetCallBack<String>(dialog = dialog("提交中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("提交成功")
                finish()
            }
        }, scope)
    }
    override fun getLayoutId() = R.layout.activity_feedback

    override fun initView() {
        setToolbar("意见反馈")
        et_content.setTextHint("请输入您的意见反馈哦")
        et_content.setMaxNum("200")
    }

    override fun setListener() {
        bt_commit.setOnClickListener {
            commit()
        }
    }
}
