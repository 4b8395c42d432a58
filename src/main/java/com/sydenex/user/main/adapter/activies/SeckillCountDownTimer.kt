/*
 * A CountDownTimer that, on each tick, writes "距结束：" plus the remaining time, formatted by
 * BaseUtils.stringForTime, into the given TextView. Finishing does nothing.
 */
package com.sydenex.user.main.adapter.activies

import android.os.CountDownTimer
import android.widget.TextView
import com.sydenex.user.utils.BaseUtils

class SeckillCountDownTimer(
    private val tv: TextView,
    private val ms: Long,
    millisInFuture: Long,
    countDownInterval: Long
) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
    }

    override fun onTick(time: Long) {
        tv.text = String.format("距结束：%s", BaseUtils.stringForTime(time))
    }
}
