/*
 * Holds login steps shared by the screens that extend it. It reads the inviter id recorded at
 * install time through ShareTrace, requests SMS codes, and stores the signed-in user before
 * routing on. It also removes the WeChat authorization through JShare and opens the agreement
 * pages. getInviteId() fills spread_uid asynchronously, so a subclass must call it before it sends
 * spread_uid. Until the callback runs, or if it fails, the field keeps its initial value.
 */
package com.sydenex.user.main.ui.login

import android.widget.TextView
import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener
import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.wechat.Wechat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.checkInput
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.SmsBean
import com.sydenex.user.main.bean.UserBean
import com.sydenex.user.main.ui.MainActivity
import com.sydenex.user.main.ui.UserAgreementActivity
import com.sydenex.user.utils.BaseUtils
import org.jetbrains.anko.startActivity

abstract class BaseLoginActivity : BaseActivity() {

    //邀请人id 有值时要上送
    var spread_uid = ""

    //获取邀请人ID
    fun getInviteId() {
        // The listener runs later. onInstall overwrites spread_uid with the install parameters,
        // and an exception while reading them is swallowed, so the field keeps its previous value.
        ShareTrace.getInstallTrace(object : ShareTraceInstallListener {
            override fun onInstall(appData: AppData) {
                try {
                    LogUtils.e("获取邀请ID：" + appData.paramsData)
                    spread_uid = appData.paramsData
                } catch (e: Exception) {
                }
            }

            override fun onError(code: Int, msg: String) {
                // On error the id is only logged, and spread_uid stays as it was.
                LogUtils.e("获取失败：Get install trace info error. code=$code,msg=$msg")
            }
        })
    }

    fun getPhoneCode(phone: String, tv: TextView) {
        // The request is sent only when checkInput returns non-null for the phone; otherwise the
        // tap does nothing.
        if (phone.checkInput(getString(R.string.hint_input_phone)) != null) {
            val api = RetrofitClient.getInstance().create(CommonApi::class.java)
            launchNet(api.sendsmsAsync(phone), object : NetCallBack<SmsBean>() {
                override fun onSuccess(result: SmsBean) {
                    ToastUtils.showShort(getString(R.string.send_success))
                    // Only a successful send starts the timer on the tapped view, so a failed
                    // request leaves it tappable again.
                    BaseUtils.startTimer(tv, getString(R.string.get_code))
                }
            }, getScope())
        }
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo2Activity(result: UserBean) {
        // The token, IM token, phone and shop id go into the global AppConfig before any next
        // screen is started.
        AppConfig.TOKEN = result.token
        AppConfig.IM_TOKEN = result.rongcloud_token
        AppConfig.PHONE = result.mobile
        AppConfig.SHOP_ID = result.shop_id
        AppConfig.IS_LOGIN = true
        // is_bingshop equal to 1 goes to MainActivity; any other value, such as 0, goes to
        // BindRecommendShopActivity.
        if (result.is_bingshop == 1) {
            startActivity<MainActivity>()
        } else {
            startActivity<BindRecommendShopActivity>()
        }
        // Finishing in both branches takes this login screen off the back stack.
        finish()
    }

    fun delAuthorize() {
        // Every callback only logs, so callers get no signal of the outcome.
        JShareInterface.removeAuthorize(Wechat.Name, object : AuthListener {
            override fun onCancel(platform: Platform?, action: Int) {
                LogUtils.e("取消删除授权")
            }

            override fun onComplete(platform: Platform?, action: Int, data: BaseResponseInfo?) {
                LogUtils.e("删除授权成功")
            }

            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                LogUtils.e("删除授权失败")
            }

        })
    }

    fun showUserAgreement(type: Int) {
        // A type of 1 opens the user agreement; any other value opens the privacy policy.
        if (type == 1) {
            UserAgreementActivity.start(getActivity(), "用户协议", "http://www.shop-app.example/xieyi.html")
        } else {
            UserAgreementActivity.start(getActivity(), "隐私政策", "http://www.shop-app.example/yinsizhengce.html")
        }
    }
}
