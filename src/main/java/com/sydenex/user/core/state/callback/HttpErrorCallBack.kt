/*
 * LoadSir callback whose onCreateView supplies layout_http_error as this state's view.
 */
package com.sydenex.user.core.state.callback

import com.kingja.loadsir.callback.Callback
import com.sydenex.user.core.R

/**
 *
 *Description 网络原因导致的错误提示的 XML
 */
class HttpErrorCallBack : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_http_error
    }
}
