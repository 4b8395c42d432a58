/*
 * Sets up app-wide services from the application context: the Retrofit client for the given base
 * URL, the utility library, the status bar colour, logging, the default refresh header and footer,
 * and the LoadSir state pages. init must run before RetrofitClient.getInstance or mContext is
 * used, because mContext is lateinit and the Retrofit instance is built only here.
 */
package com.sydenex.user.core

import android.app.Application
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.sydenex.user.core.state.callback.EmptyCallBack
import com.sydenex.user.core.state.callback.ErrorCallBack
import com.sydenex.user.core.state.callback.HttpErrorCallBack
import com.sydenex.user.core.state.callback.JsonErrorCallBack
import com.sydenex.user.core.state.callback.LoadingCallBack
import com.xzwzz.raisebook.core.utils.StatusBarUtil

object Initial {

    lateinit var mContext: Context

    fun init(context: Context, baseUrl: String) {
        // Keeps the application context rather than the one passed in, so this singleton does not
        // hold a short-lived Activity; the Application cast below relies on this.
        mContext = context.applicationContext
        RetrofitClient().initHttp(baseUrl)
        Utils.init(mContext as Application)
        StatusBarUtil.init(Color.parseColor("#ffffff"))
        // Logging is switched on only in a debuggable build, as logged texts may hold personal data.
        LogUtils.getConfig().isLogSwitch = AppUtils.isAppDebug()

        //RefreshLayout
        //设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
            override fun createRefreshHeader(
                layoutContext: Context,
                layout: RefreshLayout
            ): ClassicsHeader {
                return ClassicsHeader(context)
            }
        })
        SmartRefreshLayout.setDefaultRefreshFooterCreator(object : DefaultRefreshFooterCreator {
            override fun createRefreshFooter(
                layoutContext: Context,
                layout: RefreshLayout
            ): ClassicsFooter {
                // Every footer created also turns on auto load-more for its layout, so lists
                // request the next page when scrolled to the end.
                layout.setEnableAutoLoadMore(true)
                return ClassicsFooter(context).setDrawableSize(20f)
            }
        })

        // LoadingCallBack is set as the default, so a view registered with LoadSir shows the
        // loading page until the code switches it to another state.
        LoadSir.beginBuilder()
            .addCallback(ErrorCallBack()) //添加各种状态页
            .addCallback(LoadingCallBack())
            .addCallback(EmptyCallBack())
            .addCallback(HttpErrorCallBack())
            .addCallback(JsonErrorCallBack())
            .setDefaultCallback(LoadingCallBack::class.java)//设置默认状态页
            .commit()
    }
}
