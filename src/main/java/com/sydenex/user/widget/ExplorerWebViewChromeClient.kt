/*
 * Turns down a page's custom full-screen view by reporting it hidden as soon as it is offered.
 */
package com.sydenex.user.widget

import android.view.View
import android.webkit.WebChromeClient

class ExplorerWebViewChromeClient : WebChromeClient() {
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        callback.onCustomViewHidden()
    }
}
