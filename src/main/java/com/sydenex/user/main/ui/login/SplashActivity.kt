/*
 * Runs the app's startup screen. On first launch it shows a privacy agreement dialog and saves a
 * "first" flag in SharedPreferences. Then it asks for READ_PHONE_STATE and, whatever the answer,
 * sets up the SDKs, requests the config and user info at the same time, plays a 2-second fade-in
 * and then loads the start ad. If an ad comes back, a 5-second countdown with a skip label runs
 * before moving on. toActivity picks the next screen from userBean, which is filled in only by
 * getUserInfo. If that request has not finished when navigation happens, the user is treated as
 * logged out.
 */
package com.sydenex.user.main.ui.login

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.net.shoot.sharetracesdk.ShareTrace

import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.tencent.bugly.Bugly
import com.sydenex.user.AppConfig
import com.sydenex.user.AppContext
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.api.UserApi
import com.sydenex.user.chat.ChatActivity
import com.sydenex.user.chat.message.GoodsMessage
import com.sydenex.user.chat.message.InsertGoodsMessage
import com.sydenex.user.chat.message.InsertOrderMessage
import com.sydenex.user.chat.message.InsertRefundMessage
import com.sydenex.user.chat.message.OrderMessage
import com.sydenex.user.chat.message.RefundMessage
import com.sydenex.user.chat.provider.GoodsMessageProvider
import com.sydenex.user.chat.provider.InsertGoodsMessageProvider
import com.sydenex.user.chat.provider.InsertOrderMessageProvider
import com.sydenex.user.chat.provider.InsertRefundMessageProvider
import com.sydenex.user.chat.provider.OrderMessageProvider
import com.sydenex.user.chat.provider.RefundMessageProvider
import com.sydenex.user.core.Initial
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.jpush.JPushUtil
import com.sydenex.user.jshare.JShareUtil
import com.sydenex.user.load
import com.sydenex.user.main.bean.BannerBean
import com.sydenex.user.main.bean.ConfigBean
import com.sydenex.user.main.bean.UserBean
import com.sydenex.user.main.ui.MainActivity
import com.sydenex.user.main.ui.UserAgreementActivity
import com.sydenex.user.main.ui.message.MessageActivity
import com.sydenex.user.utils.BaseUtils

import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.MessageContent

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_splash.*

import org.jetbrains.anko.startActivity

/**
 * @Description 启动屏
 */
class SplashActivity : BaseActivity() {
    /**
     * Id of the first banner that getAd returns, sent by clickAd when the ad is tapped. It stays 0
     * until an ad loads.
     */
    private var adId:Int = 0
    /**
     * Assigned only once an ad is shown. toActivity and the ad click cancel it so the countdown
     * cannot trigger navigation a second time.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Null until getUserInfo succeeds. toActivity reads null as "not logged in" and routes to
     * LoginActivity.
     */
    private var userBean: UserBean? = null
    override fun hasToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Records a click on the current adId. Success is only logged; nothing waits on the result.
     */
    fun clickAd() {
        launchNet(this, RetrofitClient.getInstance().create(CommonApi::class.java).clickAdvertAsync(id = adId),
            object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    LogUtils.e("广告记录成功")
                }
            })
    }

    /**
     * On an error or an empty list it moves straight on to the next screen. Otherwise it uses only
     * the first banner: it shows the skip label, loads the image, stores ad_url in the image tag
     * for the click handler and starts the countdown.
     */
    private fun getAd() {
        launchNet(this, RetrofitClient.getInstance().create(CommonApi::class.java).getStartAdAsync(),
            object : NetCallBack<List<BannerBean>>(false) {

                override fun onError(e: RequestException) {
                    super.onError(e)
                    toActivity()
                }

                override fun onSuccess(result: List<BannerBean>) {
                    if (result.isNullOrEmpty()) {
                        toActivity()
                        return
                    }
                    visible(findViewById(R.id.tv_down))
                    adId = result[0].id
                    iv_splash.load(result[0].images_url)
                    iv_splash.tag = result[0].ad_url
                    visible(findViewById(R.id.tv_tips))
                    countDownTimer = startTimer()
                }
            }, scope)
    }

    /**
     * Stores the config in the global AppConfig.CONFIG and hands it to JShareUtil. Nothing in this
     * screen waits for it.
     */
    private fun getConfig() {
        launchNet(this, RetrofitClient.getInstance().create(CommonApi::class.java).getConfigAsync(),
            object : NetCallBack<ConfigBean>() {
                override fun onSuccess(result: ConfigBean) {
                    AppConfig.CONFIG = result
                    JShareUtil.init(result)
                }
            }, scope)
    }

    /**
     * Fire-and-forget. toActivity uses whatever userBean holds at the moment it runs, so a slow
     * response counts as logged out.
     */
    private fun getUserInfo() {
        launchNet(this, RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync(),
            object : NetCallBack<UserBean>(false) {
                override fun onSuccess(result: UserBean) {
                    userBean = result
                }
            }, scope)
    }

    /**
     * Network requests start only after the SDKs are set up. The 2-second fade-in before getAd
     * also gives getConfig and getUserInfo time to finish before navigation can happen.
     */
    private fun init() {
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", true)
        ShareTrace.init(AppContext.getContext())
        Initial.init(AppContext.getContext(), "https://www.shop-host.example/")
        // Marks the AMap privacy notice as shown and agreed to. The location SDK expects both
        // flags before it is used.
        AMapLocationClient.updatePrivacyShow(AppContext.getContext(), true, true)
        AMapLocationClient.updatePrivacyAgree(AppContext.getContext(), true)
        initRongIM()
        initJPush()
        getConfig()
        getUserInfo()
        YoYo.with(Techniques.FadeIn)
                .duration(2000)
                .onEnd {
                    getAd()
                }
                .playOn(rl_bg)
    }

    private fun initJPush() {
        JPushUtil.initJPush(AppContext.getContext())
    }

    /**
     * Registers the custom goods, order and refund message types and a display provider for each.
     * It also sends Rong's conversation and conversation-list screens to ChatActivity and
     * MessageActivity.
     */
    private fun initRongIM() {
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity::class.java)
        RongIM.init(AppContext.getContext(), AppConfig.RONG_KEY, true)
        val messageTypes: MutableList<Class<out MessageContent>> = ArrayList()
        messageTypes.add(GoodsMessage::class.java)
        messageTypes.add(InsertGoodsMessage::class.java)
        messageTypes.add(OrderMessage::class.java)
        messageTypes.add(InsertOrderMessage::class.java)
        messageTypes.add(RefundMessage::class.java)
        messageTypes.add(InsertRefundMessage::class.java)
        // Each type is registered with the IM client here so it can be decoded. The providers
        // added below render those types in the conversation view.
        RongIMClient.registerMessageType(messageTypes)
        RongConfigCenter.conversationConfig().addMessageProvider(GoodsMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertGoodsMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(OrderMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertOrderMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(RefundMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertRefundMessageProvider())
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, MessageActivity::class.java)
        RongIM.getInstance().enableNewComingMessageIcon(true) //显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true) //显示未读消息数目
        RongUserInfoManager.getInstance().setMessageAttachedUserInfo(true)
    }

    /**
     * Both callbacks call init, so startup goes ahead whether the permission is granted or denied.
     */
    private fun request() {
        FastPermission.request(getActivity(), object : PermissionCallback {
            override fun onGranted() {
                init()
            }

            override fun onDenied(perms: MutableList<String>?) {
                init()
            }
        }, Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * Blocks until the user decides. Cancel closes the screen. Confirm saves the first-launch flag
     * and moves on to the permission request.
     */
    private fun showAgreementDialog() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = Dialog(this, R.style.comment_dialog)
        val popupView = inflater.inflate(R.layout.dialog_agreement, null)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.addContentView(popupView, ViewGroup.LayoutParams(width, height))

        val content: TextView = popupView.findViewById(R.id.content);
        val cancel_btn: TextView = popupView.findViewById(R.id.cancel_btn)
        val confirm_btn: TextView = popupView.findViewById(R.id.confirm_btn)
        cancel_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        confirm_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                // start reads this flag, and any non-empty value skips the dialog on later
                // launches.
                val preferences: SharedPreferences = getSharedPreferences("first", Context.MODE_PRIVATE)
                val editor = preferences.edit()
                editor.putString("first", "1")
                editor.apply()
                request()
            }

        })
        content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
        // Builds the consent text. The two red clickable spans open the user agreement and the
        // privacy policy in UserAgreementActivity.
        SpanUtils.with(content)
            .append("\t\t亲爱的用户：").append("\n\n")
            .append("\t\t感谢您的使用！我们非常重视您的个人信息和隐私安全。为了更好地保障您的个人权益，请您充分阅读并理解")
            .append("《用户协议》").setClickSpan(ColorUtils.getColor(R.color.red), false) {
                UserAgreementActivity.start(getActivity(), "用户协议", "http://www.shop-host.example/xieyi.html")
            }
            .append("及").append("《隐私政策》").setClickSpan(ColorUtils.getColor(R.color.red), false) {
                UserAgreementActivity.start(getActivity(), "隐私政策", "http://www.shop-host.example/yinsizhengce.html")
            }
            .append("，同意并全部接受全部条款后开始使用我们的产品和服务。").create()

        // With this off, the back key or a tap outside cannot dismiss the dialog without a choice.
        dialog.setCancelable(false)
        dialog.setContentView(popupView)
        dialog.show()
    }

    /**
     * A missing key reads as the empty default, so a fresh install shows the dialog. Any saved
     * value goes straight to the permission request.
     */
    private fun start() {
        val preferences = getSharedPreferences("first", Context.MODE_PRIVATE)
        val first = preferences.getString("first", "")
        if (TextUtils.isEmpty(first)) {
            showAgreementDialog()
        }else {
            request()
        }
    }

    /**
     * Entry point of the startup sequence.
     */
    override fun initView() {
        start()
    }

    /**
     * The skip label leaves the screen right away. toActivity cancels the countdown first.
     */
    override fun setListener() {
        tv_down.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toActivity()
            }
        })
        iv_splash.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A null tag means no ad was loaded, so taps on the image are ignored.
                if (null == iv_splash.tag)return;
                // Stops the countdown, records the click and navigates on. The ad URL is then
                // opened in a browser after a 100 ms delay on the UI thread.
                countDownTimer?.cancel();
                clickAd()
                toActivity()
                uiThread(this@SplashActivity, 100) {
                    BaseUtils.toBrowser(getActivity(), iv_splash.tag.toString())
                }
            }
        })
    }

    /**
     * Counts down 5000 ms with a 990 ms interval. The returned timer is already running.
     */
    fun startTimer(): CountDownTimer? {
        val tvVerifyCode: WeakReference<TextView> = WeakReference(findViewById(R.id.tv_down))
        return (object : CountDownTimer(5 * 1000L, 990) {
            override fun onTick(millisUntilFinished: Long) {
                // The +15 rounds values that land just under a whole second back up. For example,
                // 4990 ms left gives (4990+15)/1000 = 5, not 4, so the label shows 5, 4, 3, 2, 1
                // as it counts down.
                val realTime = (millisUntilFinished + 15) / 1000
                tvVerifyCode.get()!!.text = String.format("跳过 %d", realTime)
            }

            // Moves on only if the skip label can still be reached. Otherwise it just cancels.
            override fun onFinish() {
                if (countDownTimer == null) {
                    return
                }
                if (tvVerifyCode.get() != null) {
                    cancel()
                    toActivity()
                } else {
                    cancel()
                }
            }
        }).start()
    }

    /**
     * Cancels the countdown, then routes. A null userBean goes to login. is_bingshop == 1 saves
     * shop_id and opens MainActivity. Any other value opens BindRecommendShopActivity. Every path
     * finishes this screen so back does not return to it.
     */
    fun toActivity(){
        countDownTimer?.cancel()
        if (userBean == null){
            AppConfig.IS_LOGIN = false
            startActivity(Intent(getActivity(),LoginActivity::class.java))
            finish()
        }else{
            // IS_LOGIN and SHOP_ID are global and are set here before the next screen starts.
            AppConfig.IS_LOGIN = true
            if (userBean!!.is_bingshop == 1){
                AppConfig.SHOP_ID = userBean!!.shop_id
                startActivity<MainActivity>()
            }else{
                startActivity<BindRecommendShopActivity>()
            }
            finish()
        }
    }

}
