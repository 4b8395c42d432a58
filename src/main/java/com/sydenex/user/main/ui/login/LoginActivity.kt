/*
 * Drives a login screen that signs the user in either with phone and password or through WeChat
 * via the JShare SDK, and loads app config when the screen starts. Password login checks the
 * agreement box and both fields, clears AppConfig.TOKEN, then posts the credentials through
 * UserApi. WeChat login authorizes first if needed, fetches the WeChat profile, reads the unionid
 * from its raw JSON and posts it to the server. Both paths end in saveUserInfo2Activity on
 * success, except a WeChat result with is_binding 0, which goes to BindPhoneActivity instead.
 */
package com.sydenex.user.main.ui.login

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.wechat.Wechat

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.extension.access
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.main.bean.ConfigBean
import com.sydenex.user.main.bean.UserBean
import com.xzwzz.raisebook.core.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONObject

class LoginActivity : BaseLoginActivity() {

    /**
     * Built lazily on first use, so the Retrofit service is created once and shared by the
     * password and WeChat login paths.
     */
    private val api: UserApi by lazy {
        RetrofitClient.instance.create(UserApi::class.java)
    }

    private fun login() {
        // The agreement checkbox gates password login before any field is checked, so an unchecked
        // box shows a toast and sends nothing.
        if (!cb_agree.isChecked) {
            toast("请先同意用户隐私协议")
            return
        }
        // When access yields null the elvis return stops login; the phone is checked before the
        // password, so a failing phone check stops login before the password is checked.
        et_phone.text.toString().access("请输入手机号") ?: return
        etPwd.text.toString().access("请输入密码") ?: return

        // Cleared before the request is launched, so no earlier session's token stays in AppConfig
        // while this login runs.
        AppConfig.TOKEN = ""
        launchNet(api.loginAsync(et_phone.text.toString(), etPwd.text.toString()), object : NetCallBack<UserBean>(dialog = dialog(getString(R.string.dialog_login_loading))) {
            override fun onSuccess(result: UserBean) {
                saveUserInfo2Activity(result)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun initData() {
        delAuthorize()
        // The config request gets no dialog and is given the activity's scope; its only effect on
        // success is storing the result in AppConfig.CONFIG.
        launchNet(RetrofitClient.instance.create(CommonApi::class.java).getConfigAsync(), object : NetCallBack<ConfigBean>() {
            override fun onSuccess(result: ConfigBean) {
                AppConfig.CONFIG = result
            }
        }, scope)
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, img_back)
        et_phone.setText(AppConfig.PHONE)
    }


    private fun authorize() {
        // Each callback branch wraps its UI work in uiThread; a successful authorization chains
        // straight into fetching the WeChat profile.
        JShareInterface.authorize(Wechat.Name, object : AuthListener {
            override fun onComplete(platform: cn.jiguang.share.android.api.Platform, action: Int, data: BaseResponseInfo) {
                LogUtils.e("授权成功：$platform,action:$action,data:$data")
                uiThread {
                    getWechatUserInfo()
                }
            }

            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                LogUtils.e("授权失败$errorCode$error")
                uiThread {
                    ToastUtils.showShort("授权失败")
                }
            }

            override fun onCancel(platform: cn.jiguang.share.android.api.Platform, action: Int) {
                LogUtils.e("取消授权")
                uiThread {
                    ToastUtils.showShort("取消授权")
                }
            }
        })
    }

    private fun getWechatUserInfo() {
        JShareInterface.getUserInfo(Wechat.Name, object : AuthListener {
            override fun onComplete(platform: cn.jiguang.share.android.api.Platform, action: Int, data: BaseResponseInfo) {

                // Only a UserInfo payload goes on to login; any other BaseResponseInfo is dropped
                // without a message.
                if (data is UserInfo) {
                    with(data) {
                        val openID = openid
                        val nickname = name
                        val imageUrl = imageUrl
                        val sex = gender
                        // originData is parsed as JSON just below, and the org.json constructor
                        // throws on text that is not valid JSON; a missing unionid key gives an
                        // empty string through optString.
                        val originData = originData
                        // unionid 从微信原始信息中读取
                        val unionID = JSONObject(originData).optString("unionid", "")
                        LogUtils.e("获取用户信息成功：\n" +
                                "originData：$originData\n" +
                                "unionid：$unionID")
                        uiThread {
                            loginByWechat(unionID, imageUrl, nickname)
                        }
                    }
                }
            }

            override fun onError(platform: cn.jiguang.share.android.api.Platform, action: Int, errorCode: Int, error: Throwable) {
                LogUtils.e("获取个人信息失败")
                uiThread {
                    ToastUtils.showShort("获取个人信息失败")
                }
            }

            override fun onCancel(platform: cn.jiguang.share.android.api.Platform, action: Int) {
                LogUtils.e("取消获取个人信息")
                uiThread {
                    ToastUtils.showShort("取消获取个人信息")
                }
            }
        })
    }

    private fun loginByWechat(unionid: String, avatarUrl: String, nickname: String) {
        launchNet(api.loginByWechatAsync(unionid, avatarUrl, nickname), object : NetCallBack<UserBean>(dialog = dialog("登录中")) {
            override fun onSuccess(result: UserBean) {
                // A value of 0 forwards the WeChat identity to the phone-binding screen without
                // saving user info; any other value logs in directly like password login.
                if (result.is_binding == 0) {
                    //跳转绑定手机号
                    BindPhoneActivity.start(activity, unionid, avatarUrl, nickname)
                } else {
                    saveUserInfo2Activity(result)
                }
            }
        })
    }

    override fun setListener() {
        img_back.setOnClickListener {
            finish()
        }
        tvForgotPwd.setOnClickListener {
            startActivity<ForgotPwdActivity>()
        }
        tv_register.setOnClickListener {
            startActivity<RegisterActivity>()
        }
        tvLogin.setOnClickListener {
            login()
        }
        tv_code_login.setOnClickListener {
            // The code-login screen replaces this one, so finish follows the start.
            startActivity<LoginByCodeActivity>()
            finish()
        }

        tv_wx_login.setOnClickListener {
            // An existing authorization skips the authorize step and goes straight to fetching the
            // profile.
            if (JShareInterface.isAuthorize(Wechat.Name)) {
                getWechatUserInfo()
            } else {
                authorize()
            }
        }
        // Both agreement links share showUserAgreement and are told apart only by the argument 1
        // or 2.
        tv_yhxy.setOnClickListener { showUserAgreement(1) }
        tv_yszc.setOnClickListener { showUserAgreement(2) }
    }
}
