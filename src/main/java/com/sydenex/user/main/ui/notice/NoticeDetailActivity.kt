/*
 * Shows a notice body as HTML: start() puts the text under the "content" extra, the lazy content
 * property reads it back, and initView() hands it to the WebView.
 */
package com.sydenex.user.main.ui.notice

import android.content.Context
import android.content.Intent

import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_notice_detail.*

class NoticeDetailActivity : BaseActivity() {
    companion object {
        fun start(context: Context, content: String) {
            val intent = Intent(context, NoticeDetailActivity::class.java)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }

    private val content by lazy { intent.getStringExtra("content") }

    override fun initView() {
        setToolbar("系统消息详情")
        // Each "<img" gets max-width:100% and height:auto, so wide images shrink to the view width
        // and keep their ratio.
        webView.loadDataWithBaseURL(null, content.replace("<img", "<img style=\"max-width:100%;height:auto\""), "text/html", "utf-8",null)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_notice_detail
    }
}
