/*
 * Lists messages of one type as a paged list. start() passes the message type and the toolbar
 * title as extras, which are read lazily when first used. loadData requests page currentPage for
 * that type through NoticeApi and adds the returned rows to NoticeOrderAdapter. The response's
 * last_page is then handed to loadFinished.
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
 * 按类型显示的消息列表
 * */

class NoticeOrderActivity : BaseListActivity() {

    companion object {
        fun start(context: Context, type: String, name: String, notice: Boolean = false) {
            val intent = Intent(context, NoticeOrderActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("name", name)
            // With notice set, the caller may hold a non-activity context, and Android refuses
            // such a start without FLAG_ACTIVITY_NEW_TASK. The assignment replaces any other flags
            // on the intent.
            if (notice) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private val type by lazy { intent.getStringExtra("type") }
    private val name by lazy { intent.getStringExtra("name") }
    override val mAdapter = NoticeOrderAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        setGrayBackground()
        setToolbar(name)
    }

    override fun loadData(refresh: Boolean) {

        launchNet(this, RetrofitClient.instance.create(NoticeApi::class.java).getMessageAsync(type = type, page = currentPage), object : NetCallBack<Page<NoticeOrderBean>>() {
            override fun onSuccess(result: Page<NoticeOrderBean>) {
                // Only a refresh empties the adapter, so later pages append. The clear runs inside
                // the callback, so the old rows stay visible until the new page arrives.
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }
        }, scope)
    }

    override fun layoutManager() = LinearLayoutManager(activity)
}
