/*
 * Each run adds one to the activity's use_time while the app is in the foreground, unless use_time
 * is already -1 or lower.
 */
package com.sydenex.user.main.ui.goods

import com.blankj.utilcode.util.AppUtils

import java.util.TimerTask

class GoodsDetailBrowseTask(private val activity: GoodsDetailActivity) : TimerTask() {
    override fun run() {
        if (AppUtils.isAppForeground()) {
            if (activity.use_time <= -1) return
            activity.use_time++
        }
    }
}
