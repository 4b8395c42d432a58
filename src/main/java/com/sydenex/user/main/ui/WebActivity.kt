/*
 * Renders an HTML string passed in the intent, rather than a URL, using the same layout and
 * WebView setup as UserAgreementActivity.
 */
package com.sydenex.user.main.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

class WebActivity : BaseActivity() {
    companion object {
        fun start(context: Context, title: String, content: String) {
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("title", title)
                putExtra("content", content)
            })
        }
    }


    private val pageTitle by lazy { intent.getStringExtra("title") }
    // Read on first use in initView; it must hold HTML markup, not a page address.
    private val content by lazy { intent.getStringExtra("content") }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_agreement
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar(pageTitle)

        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)
        // A null base URL gives the page an about:blank origin, so relative links and image paths
        // won't resolve. Each "<img" gains an inline style that shrinks images to the page width
        // while keeping their aspect ratio, e.g. <img src="a.png"> becomes <img
        // style="max-width:100%;height:auto" src="a.png">.
        webView.loadDataWithBaseURL(
            null,
            content.replace("<img", "<img style=\"max-width:100%;height:auto\""),
            "text/html", "utf-8", null
        )
    }

    class ExplorerWebViewChromeClient : WebChromeClient() {
        /**
         * Full-screen requests are ended at once, keeping video and similar content inline.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            callback.onCustomViewHidden()
        }

        override fun onHideCustomView() {
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }
}
