/*
 * Settings screen that shows the stored phone number and handles taps for password change, the two
 * agreement pages, an account-removal notice and logout. Logout asks for confirmation first. It
 * then clears the saved token and login flag and stops push and IM sessions. Finally it opens the
 * login screen and finishes every activity.
 */
package com.sydenex.user.main.ui.mine

import com.blankj.utilcode.util.ActivityUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.user.AppConfig
import com.sydenex.user.AppContext
import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.jpush.JPushUtil
import com.sydenex.user.main.ui.UserAgreementActivity
import com.sydenex.user.main.ui.login.ChangePwdActivity
import com.sydenex.user.main.ui.login.LoginActivity

import io.rong.imkit.RongIM

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Nothing is changed until the confirm action runs; the cancel action only dismisses the
     * dialog.
     */
    private fun exitApp() {
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("温馨提示")
            .setMessage("确认退出登录吗？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                // The session state is reset before the push and IM logouts and before navigation.
                AppConfig.apply {
                    TOKEN = ""
                    IS_LOGIN = false
                }
                //极光推送不需要推送了
                JPushUtil.stopPush(AppContext.context)
                RongIM.getInstance().logout()
                //转登录页面，结束main，当前页
                startActivity<LoginActivity>()
                // The login screen is requested first and the existing stack is cleared
                // afterwards, so Back cannot return to a logged-in screen.
                ActivityUtils.finishAllActivities()
            }
            .create()
            .show()
    }

    override fun initView() {
        setToolbar("设置")
        // Read once when the view is built, so a change to AppConfig.PHONE while this screen is
        // open is not shown.
        tv_phone.text = AppConfig.PHONE
    }

    override fun setListener() {
        tv_exit.setOnClickListener {
            exitApp()
        }
        ll_change_pwd.setOnClickListener {
            startActivity<ChangePwdActivity>()
        }
        // Both agreement rows open the same viewer and pass it a title and a page address.
        ll_yhxy.setOnClickListener {
            UserAgreementActivity.start(activity, "用户协议", "http://www.vendor.example/xieyi.html")
        }
        ll_yszc.setOnClickListener {
            UserAgreementActivity.start(activity, "隐私政策", "http://www.vendor.example/yinsizhengce.html")
        }
        // Account removal is not done in the app; this only shows a notice that cannot be
        // cancelled, and its single action just dismisses it.
        ll_zx.setOnClickListener {

            QMUIDialog.MessageDialogBuilder(activity)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("如果您想更正、删除个人信息或注销用户账号，请通过邮箱support@vendor.example联系我们，我们将在15个人工作日内处理。")
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }
}
