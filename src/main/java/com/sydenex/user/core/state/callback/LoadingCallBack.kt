/*
 * LoadSir callback supplying layout_loading; onViewCreate only defers to the superclass.
 */
package com.sydenex.user.core.state.callback

import android.content.Context
import android.view.View

import com.kingja.loadsir.callback.Callback
import com.sydenex.user.core.R

/**
 * 
 *Description 提示正在加载的 XML
 */
class LoadingCallBack : Callback() {

    override fun onCreateView(): Int {
        return R.layout.layout_loading
    }

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
    }

    /**
     * Returning true keeps the success content visible beneath the loading view.
     */
    override fun getSuccessVisible(): Boolean {
        return true
    }
}
