/*
 * Shows the system message list with the same paged flow as NoticeOrderActivity. The type is fixed
 * to "sys" and the title is set in code, so start() passes no extras.
 */
package com.sydenex.user.main.ui.notice

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.user.NetCallBack
import com.sydenex.user.api.NoticeApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.NoticeOrderBean
import com.sydenex.user.main.bean.Page

/**
 * 系统消息
 * */

class NoticeSystemActivity : BaseListActivity() {

    companion object {
        fun start(context: Context, notice: Boolean = false) {
            val intent = Intent(context, NoticeSystemActivity::class.java)
            // notice=true is for callers with a non-activity context, which need a new task. The
            // assignment overwrites any other intent flags.
            if (notice) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override val mAdapter = NoticeSysAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("系统消息")
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {

        launchNet(this, RetrofitClient.instance.create(NoticeApi::class.java).getMessageAsync(type = "sys", page = currentPage), object : NetCallBack<Page<NoticeOrderBean>>() {
            override fun onSuccess(result: Page<NoticeOrderBean>) {
                // Refresh empties the adapter only once the new page is back. Other loads append
                // their page, and last_page goes to loadFinished.
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }
        }, scope)
    }

    override fun layoutManager() = LinearLayoutManager(activity)
}
