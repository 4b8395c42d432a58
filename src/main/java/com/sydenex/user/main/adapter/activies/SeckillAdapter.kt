package com.sydenex.user.main.adapter.activies

import android.graphics.Paint
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.ui.goods.GoodsDetailActivity

/**
 * 限时秒杀 适配器: each selling row counts down to its end; a tap opens the seckill goods.
 */
class SeckillAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_seckill) {

    /**
     * Every timer started by convert, so the screen can cancel them when it closes.
     */
    val mCountDownTimerList: MutableList<CountDownTimer> = ArrayList()

    init {
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.SECKILL, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.getView<ImageView>(R.id.img_pic).load6Round(item.product_cover)
        holder.setText(R.id.tv_name, item.goods_name)
            .setText(R.id.tv_price, String.format("￥%s", item.kill_price))
            .setText(R.id.tv_old_price, String.format("￥%s", item.cost_price))
            .setText(R.id.tv_state, item.buy_status_txt)
        holder.getView<TextView>(R.id.tv_old_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        // A recycled row stops the timer of its previous item before it shows this one.
        (tvTime.tag as? CountDownTimer)?.cancel()
        if (item.surplus_second > 0) {
            // Seconds to milliseconds; 90 seconds left becomes 90000 ms, ticking once per second.
            val ms = item.surplus_second * 1000L
            val timer = SeckillCountDownTimer(tvTime, ms, ms, 1000).apply { start() }
            tvTime.tag = timer
            // Every started timer is kept here, including ones already cancelled by recycling,
            // until the screen cancels them all.
            mCountDownTimerList.add(timer)
        } else {
            // Rows with no time left show the sale's start and end dates instead.
            tvTime.text = String.format("%s ~ %s", item.start_date, item.end_date)
        }
    }
}
