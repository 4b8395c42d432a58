/*
 * Binds each review into a row that shows the reviewer, the score, the comment, the reviewed
 * goods, a grid of the review's pictures and the first reply if there is one. The public type
 * decides whether the goods block is shown. Pictures go into a nested three-column grid. Taps on
 * tv_reply go to the child click listener.
 */
package com.sydenex.user.main.adapter.order

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.core.widget.NoScrollRecyclerView
import com.sydenex.user.load16Round
import com.sydenex.user.loadAvatar
import com.sydenex.user.main.bean.EvaluateBean

class EvaluationAdapter : BaseQuickAdapter<EvaluateBean, BaseViewHolder>(
    R.layout.item_evaluation) {

    /**
     * Read on every bind: 0 shows rl_goods, and any other value hides it. Rows that are already
     * bound only pick up a change when they are bound again.
     */
    var type = 0

    init {
        addChildClickViewIds(R.id.tv_reply)
    }

    override fun convert(holder: BaseViewHolder, item: EvaluateBean) {
        if (type == 0) {
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_goods).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_goods).visibility = View.GONE
        }
        // An anonymous review never loads the real avatar, so no late load can reveal it.
        holder.itemView.findViewById<ImageView>(R.id.img_avatar)
            .loadAvatar(if (item.is_anonymous == 1) R.mipmap.ic_avatar else item.avatar ?: "")
        holder.itemView.findViewById<TextView>(R.id.tv_nickname).text =
            item.user_nickname
        holder.itemView.findViewById<TextView>(R.id.tv_uid).text =
            String.format("（ID:%s）", item.uid)
        holder.itemView.findViewById<TextView>(R.id.tv_time).text =
            item.add_time
        holder.itemView.findViewById<TextView>(R.id.tv_score).text =
            item.goods_score_txt
        //是否匿名显示
        if (item.is_anonymous == 1) {
            // This overwrites the nickname and the ID set above. The ID text is cleared to an
            // empty string, so an anonymous review shows only "匿名".
            holder.itemView.findViewById<ImageView>(R.id.img_avatar)
                .setImageResource(R.mipmap.ic_avatar)
            holder.itemView.findViewById<TextView>(R.id.tv_nickname).text =
                "匿名"
            holder.itemView.findViewById<TextView>(R.id.tv_uid).text = ""
        }

        holder.itemView.findViewById<ImageView>(R.id.img_goods)
            .load16Round(item.product_cover)
        holder.itemView.findViewById<TextView>(R.id.tv_goods_name).text =
            item.goods_name
        holder.itemView.findViewById<TextView>(R.id.tv_title).text =
            item.comment
        holder.itemView.findViewById<TextView>(R.id.tv_goods_spec).text =
            String.format("规格：%s", item.spec_name)
        holder.itemView.findViewById<TextView>(R.id.tv_goods_price).text =
            String.format("¥%s", item.goods_price)

        // The grid has three columns, which matches the span count passed to
        // GridSpacingItemDecoration below.
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = GridLayoutManager(context, 3)
        //商品评价图片
        val imgRecyclerView = holder.itemView.findViewById<NoScrollRecyclerView>(R.id.recyclerView)
        // Recycled holders already carry the spacing decoration
        if (imgRecyclerView.itemDecorationCount == 0) {
            imgRecyclerView.addItemDecoration(GridSpacingItemDecoration(3, 10,
                false))
        }
        // A new adapter on each bind means the nested grid holds only this review's pictures and
        // never the pictures of a recycled row.
        val imgAdapter = EvaluationImgAdapter()
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            imgAdapter
        imgAdapter.addData(item.pic)

        // A null reply list and an empty reply list both hide the reply text.
        if (item.reply_list.isNullOrEmpty()) {
            //无回复
            holder.itemView.findViewById<TextView>(R.id.tv_reply_content).visibility =
                View.GONE
        } else {
            //有回复
            holder.itemView.findViewById<TextView>(R.id.tv_reply_content).visibility =
                View.VISIBLE
            // Only the first reply is shown, with a prefix; for example, a reply comment "Thanks"
            // is shown as "回复：Thanks".
            holder.itemView.findViewById<TextView>(R.id.tv_reply_content).text =
                String.format("回复：%s", item.reply_list[0].comment)
        }
    }
}
