/*
 * LoadSir callback whose onCreateView supplies layout_json_error as this state's view.
 */
package com.sydenex.user.core.state.callback

import com.kingja.loadsir.callback.Callback
import com.sydenex.user.core.R

/**
 *
 *Description json解析错误的提示
 */
class JsonErrorCallBack : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_json_error
    }
}
