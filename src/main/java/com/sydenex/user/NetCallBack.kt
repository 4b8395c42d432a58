/*
 * Base callback for network requests: onNext hands the result to the subclass's onSuccess. onError
 * maps error codes to session handling and toasts. onComplete dismisses the optional tip dialog.
 */
package com.sydenex.user

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.BaseCallback
import com.sydenex.user.jpush.JPushUtil
import com.sydenex.user.main.ui.login.LoginActivity

import org.jetbrains.anko.startActivity

abstract class NetCallBack<T : Any?> constructor(
    private val toast: Boolean = true,
    private val dialog: QMUITipDialog? = null
) : BaseCallback<T>() {

    //请求成功后的回调
    abstract fun onSuccess(result: T)

    override fun onNext(result: T) {
        onSuccess(result)
    }

    override fun onError(e: RequestException) {
        // Code 300 clears the token and login flag, stops push and opens the login screen. It does
        // not return, so the toast check below can still show the message.
        if (e.code == 300) {
            ToastUtils.showShort("登录账号异常，请重新登录！")
            AppConfig.TOKEN = ""
            AppConfig.IS_LOGIN = false
            JPushUtil.stopPush(AppContext.context)
            ActivityUtils.startActivity(LoginActivity::class.java)
        }
        // Code -100 always shows its message and returns, whatever the toast flag says.
        if (e.code == -100) {
            ToastUtils.showShort(e.message)
            return
        }
        // Code 9 opens the login screen from the top activity but leaves the token and login flag
        // untouched.
        if (e.code == 9) {
            ToastUtils.showShort("登录账号异常，请重新登录！")
            ActivityUtils.getTopActivity().startActivity<LoginActivity>()
        }
        if (toast) {
            ToastUtils.showShort(e.message)
        }
    }

    override fun onComplete() {
        dialog?.dismiss()
    }
}
