/*
 * Hosts a four-tab bottom navigation bar, refreshes the user on every resume and counts how many
 * seconds the app stays in the foreground. A one-second timer adds to use_time while the app is in
 * front, and once it is not, recordUseTime uploads the total. onDestroy and the second back press
 * also upload it. getUserInfo stores the user in AppConfig, then asks for the cart count to badge
 * the cart tab and starts or stops push by login state.
 */
package com.sydenex.user.main.ui

import android.graphics.Color
import android.view.KeyEvent
import android.widget.Toast

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.next.easynavigation.view.EasyNavigationBar
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CartApi
import com.sydenex.user.api.CommonApi
import com.sydenex.user.api.UserApi
import com.sydenex.user.chat.ChatUtils
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.BaseFragment
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.jpush.JPushUtil
import com.sydenex.user.main.bean.NumBean
import com.sydenex.user.main.bean.UserBean
import com.sydenex.user.main.ui.goods.ClassifyFragment
import com.sydenex.user.utils.BaseUtils

import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private var exitTime: Long = 0
    private val browseTimer: Timer by lazy { Timer() }
    private val browseTimerTask: TimerTask by lazy {
        object : TimerTask() {
            /**
             * Runs on the Timer's own thread, not the UI thread, so use_time is changed here while
             * recordUseTime also resets it. Background ticks call recordUseTime every second, but
             * only the first one after foreground time uploads, since later ones find use_time at
             * 0.
             */
            override fun run() {
                if (AppUtils.isAppForeground())
                    use_time++
                else
                    recordUseTime()
            }
        }
    }

    override fun initView() {
        // No initial delay, then a tick every 1000 ms; a Timer task can be scheduled only once, so
        // this must not run again for the same instance.
        browseTimer.schedule(browseTimerTask, 0, 1000)
        registerLoadingLoadsir()
        uiThread(this@MainActivity, 100) {
            initNavigationBar()
            ChatUtils.connectRongIM()
            showSuccess()
        }
        if (!BaseUtils.checkNotifySetting(getActivity())) {
            BaseUtils.checkNotifySetting(getActivity())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("MainActivity：onDestroy")
        recordUseTime()
        // Cancelled after the final upload so no tick can add seconds that would never be sent.
        browseTimer.cancel()
    }

    /**
     * 退出时发监听
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=0 shows the toast; a second press at t=1500 ms exits, but one
            // at t=2500 ms only shows the toast again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                if (AppConfig.IS_LOGIN)
                    moveTaskToBack(true)
                // The counted seconds are flushed before the app is closed, since the timer stops
                // with it.
                recordUseTime()
                AppUtils.exitApp()
                return super.onKeyDown(keyCode, event)
            }
            // Consuming the first press keeps the activity from finishing on it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    private val tabText = arrayOf<String>("首页", "分类", "购物车", "我的")
    private val normalIcon = intArrayOf(R.mipmap.tab_home_gray, R.mipmap.tab_classify_gray, R.mipmap.tab_cart_gray, R.mipmap.tab_mine_gray)
    private val selectIcon = intArrayOf(R.mipmap.tab_home_orange, R.mipmap.tab_classify_orange, R.mipmap.tab_cart_orange, R.mipmap.tab_mine_orange)

    /**
     * The order must match tabText and both icon arrays; index 2 is the cart tab that getCartNum
     * badges.
     */
    private val fragments = arrayListOf<BaseFragment>(HomeFragment(), ClassifyFragment(), CartFragment(), MineFragment())

    private fun getUserInfo() {
        launchNet(RetrofitClient.instance.create(UserApi::class.java).getUserInfoAsync(), object : NetCallBack<UserBean>(false) {
            override fun onSuccess(result: UserBean) {
                // AppConfig is filled before the cart count is requested, so the cart call runs
                // after user info succeeds.
                AppConfig.SHOP_ID = result.shop_id
                AppConfig.USER = result
                getCartNum()
                AppConfig.ID = result.id
                // Push is bound to the user id only while logged in, so a logged-out resume stops
                // it.
                if (AppConfig.IS_LOGIN)
                    JPushUtil.startPush(applicationContext, result.id.toString())
                else
                    JPushUtil.stopPush(applicationContext)
            }
        }, scope)
    }

    private fun initNavigationBar() {
        // Each item array is indexed the same way as fragments, giving four tabs of text, gray and
        // orange icon and page.
        findViewById<EasyNavigationBar>(R.id.navigationBar)
                .defaultSetting()
                .titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .fragmentManager(supportFragmentManager)
                .normalTextColor(Color.parseColor("#A4A4A4"))
                .selectTextColor(Color.parseColor("#FF644B"))
                .lineColor(ColorUtils.getColor(R.color.line_color))
                .setMsgPointColor(ColorUtils.string2Int("#F23C3C"))
                .textSizeType(1)
                .build()
    }

    private fun getCartNum() {
        launchNet(RetrofitClient.instance.create(CartApi::class.java).getCartNumAsync(), object : NetCallBack<NumBean>() {
            override fun onSuccess(result: NumBean) {
                // Puts the returned cart item count on tab index 2, the cart tab.
                findViewById<EasyNavigationBar>(R.id.navigationBar).setMsgPointCount(2, result.num)
            }
        }, scope)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    /*
     * 浏览时间记录
     */
    var use_time = 0
    /**
     * Sends the seconds counted so far, but only when there is at least one. The counter is reset
     * to 0 as the upload starts, so a later tick never sends the same seconds again, and a failed
     * upload drops them. Seconds counted while the request is in flight are lost when the reset on
     * success or error lands.
     */
    fun recordUseTime() {
        if (use_time == 0)
            return
        val duration = use_time
        use_time = 0
        launchNet(RetrofitClient.instance.create(CommonApi::class.java).appUseTimeAsync(duration = duration), object : NetCallBack<String>(false) {
            override fun onError(e: RequestException) {
                super.onError(e)
                use_time = 0
            }

            override fun onSuccess(result: String) {
                use_time = 0
            }
        })
    }

    override fun hasToolbar(): Boolean = false

}
