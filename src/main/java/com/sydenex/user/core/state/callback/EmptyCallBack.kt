/*
 * LoadSir callback whose onCreateView supplies layout_empty as this state's view.
 */
package com.sydenex.user.core.state.callback

import com.kingja.loadsir.callback.Callback
import com.sydenex.user.core.R

/**
 *
 *Description 网络数据为空提示的 XML
 */
class EmptyCallBack : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_empty
    }
}
