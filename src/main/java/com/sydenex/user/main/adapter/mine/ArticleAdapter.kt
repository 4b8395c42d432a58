/*
 * Binds article rows with a title, the publish time, a counts line and a rounded cover image, and
 * opens the article detail by id on tap.
 */
package com.sydenex.user.main.adapter.mine

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.main.bean.ArticleBean
import com.sydenex.user.main.ui.mine.article.ArticleDetailActivity

/**
 * 文章列表 适配器: a tap opens the article.
 */
class ArticleAdapter : BaseQuickAdapter<ArticleBean, BaseViewHolder>(R.layout.item_article) {

    init {
        setOnItemClickListener { _, _, position ->
            ArticleDetailActivity.start(context, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ArticleBean) {
        // The counts are formatted with %s, so each number appears as given. For example, 3, 0 and
        // 1 read 点赞 3  评论 0  转发 1.
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, String.format("发布时间 %s", item.create_time))
            .setText(R.id.tv_num, String.format("点赞 %s  评论 %s  转发 %s", item.thumbsup_num, item.comment_num, item.forward_num))
        holder.getView<ImageView>(R.id.img_pic).load6Round(item.image_url)
    }
}
