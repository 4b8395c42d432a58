/*
 * Shows a fixed layout under a toolbar title; this class loads no data and sets no listeners.
 */
package com.sydenex.user.main.ui.mine

import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity

class PlatformServiceActivity:BaseActivity(){
    override fun getLayoutId(): Int {
      return R.layout.activity_platform_service
    }

    override fun initView() {
        setToolbar("平台客服")

    }
}
