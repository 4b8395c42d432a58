package com.sydenex.user.main.adapter.activies

import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.loadAvatar
import com.sydenex.user.main.bean.GroupUserBean
import com.sydenex.user.utils.BaseUtils

/**
 * 用户团 适配器
 * @constructor
 */
class GroupUserAdapter : BaseQuickAdapter<GroupUserBean.Data, BaseViewHolder>(R.layout.item_group_users) {
    /**
     * Every timer started by convert is kept here so callers can cancel them.
     */
    val mCountDownTimerList = ArrayList<CountDownTimer>()


    /**
     * 开始计时（CountDownTimer：android自带的Api）
     */
    private fun startTimer(tv: TextView, ms: Long): CountDownTimer {
        // Ticks every 1000 ms until ms has elapsed; onFinish leaves the last text in place.
        return object : CountDownTimer(ms, 1000) {
            override fun onTick(time: Long) {
                tv.text = String.format("剩余时：%s", BaseUtils.stringForTime(time))
            }

            override fun onFinish() {
            }
        }.apply {
            start()
        }
    }

    override fun convert(holder: BaseViewHolder, item: GroupUserBean.Data) {
        holder.itemView.findViewById<ImageView>(R.id.img_avatar).loadAvatar(item.user_avatar)
        holder.setText(R.id.tv_name, item.user_nickname)
                .setText(R.id.tv_people, item.yipin_num)
                .setText(R.id.tv_money, item.total)

        //计时操作
        // A recycled row's label still carries the timer of the group it showed before; that one
        // is stopped so only this group's countdown writes the label.
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tv_time)
        (tvTime.tag as? CountDownTimer)?.cancel()
        var timer = startTimer(tvTime, item.yutime * 1000L)
        tvTime.tag = timer
        mCountDownTimerList.add(timer)
    }
}
