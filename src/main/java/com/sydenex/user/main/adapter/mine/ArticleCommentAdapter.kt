/*
 * Binds each ArticleBean.Comment into an item_article_comment row: avatar, nickname, uid, time,
 * text and at most one reply line. The whole binding sits in a try with an empty catch, so an
 * exception ends that row's assignments without being reported.
 */
package com.sydenex.user.main.adapter.mine

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.loadAvatar
import com.sydenex.user.main.bean.ArticleBean
import kotlinx.android.synthetic.main.item_article_comment.view.*

class ArticleCommentAdapter :
    BaseQuickAdapter<ArticleBean.Comment, BaseViewHolder>(R.layout.item_article_comment) {

    override fun convert(holder: BaseViewHolder, item: ArticleBean.Comment) {
        try {
            // A null avatar is passed on as an empty string.
            holder.itemView.img_avatar.loadAvatar(item.avatar ?: "")
            holder.itemView.tv_nickname.text = item.user_nickname
            holder.itemView.tv_uid.text = "(ID:%d)".format(item.uid)
            holder.itemView.tv_time.text = item.create_time
            holder.itemView.tv_comment.text = item.content
            // first() runs only when reply_list holds at least one entry, and a null or empty list
            // hides the reply view instead.
            if (item.reply_list.isNullOrEmpty()) {
                holder.itemView.tv_reply_content.visibility = View.GONE
            } else {
                holder.itemView.tv_reply_content.visibility = View.VISIBLE
                holder.itemView.tv_reply_content.text = """回复：%s""".format(item.reply_list.first().content)
            }
        } catch (e: Exception) {
        }
    }
}
