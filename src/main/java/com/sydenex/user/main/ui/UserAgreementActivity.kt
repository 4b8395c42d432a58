/*
 * Shows a web page in a WebView under a toolbar titled from the intent; start writes the title and
 * URL extras that the lazy fields read back.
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

class UserAgreementActivity : BaseActivity() {
    companion object {
        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, UserAgreementActivity::class.java).apply {
                putExtra("title", title)
                putExtra("url", url)
            })
        }
    }


    private val pageTitle by lazy { intent.getStringExtra("title") }
    private val url by lazy { intent.getStringExtra("url") }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_agreement
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar(pageTitle, true)

        // The client below dismisses full-screen custom views at once; its other overrides only
        // defer to the base class.
        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)
        // Loads the page straight from the extra URL, unlike WebActivity, which renders an HTML
        // string.
        webView.loadUrl(url)
    }

    class ExplorerWebViewChromeClient : WebChromeClient() {
        /**
         * Calling onCustomViewHidden right away tells the WebView the full-screen view was closed,
         * so content such as video stays inline.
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
