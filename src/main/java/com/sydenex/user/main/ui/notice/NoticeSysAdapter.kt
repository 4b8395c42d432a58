/*
 * Binds system notices with a title, the time, a plain-text preview of the HTML content, and a dot
 * for unread ones.
 */
package com.sydenex.user.main.ui.notice

import android.text.Html
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.NoticeOrderBean

/**
 * 系统消息 适配器: a tap opens the message's HTML content.
 */
class NoticeSysAdapter : BaseQuickAdapter<NoticeOrderBean, BaseViewHolder>(R.layout.item_notice_sys) {

    init {
        setOnItemClickListener { _, _, position ->
            NoticeDetailActivity.start(context, data[position].content)
        }
    }

    override fun convert(holder: BaseViewHolder, item: NoticeOrderBean) {
        // The preview strips the markup and trims whitespace, while a tap passes the raw HTML
        // content to the detail page.
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_content, Html.fromHtml(item.content).toString().trim())
            .setText(R.id.tv_time, item.add_time)
        holder.getView<View>(R.id.v_unread).visibility = if (item.is_read) View.GONE else View.VISIBLE
    }
}
