/*
 * Binds notice categories to item_message rows: type name, content, an icon from a resource id, a
 * divider shown for one category only, and an unread-count badge.
 */
package com.sydenex.user.main.adapter.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.main.bean.NoticeBean

class MessageListAdapter : BaseQuickAdapter<NoticeBean.Data, BaseViewHolder>(R.layout.item_message) {
    override fun convert(holder: BaseViewHolder, item: NoticeBean.Data) {
        holder.setText(R.id.tv_name, item.type_name)
            .setText(R.id.tv_content, item.content)

        // avatar holds a drawable resource id, not a URL.
        holder.itemView.findViewById<ImageView>(R.id.img_notice).setImageResource(item.avatar)

        // This is an exact string match: only rows whose type_name equals this literal show the
        // divider. All other rows hide it, which also clears the state on recycled rows.
        if (item.type_name == "退款消息") {
            holder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.line).visibility = View.GONE
        }

        // A count of 0 hides the badge; any other count shows it, so 5 is displayed as "5".
        if (item.unread_cout == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_num).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_num).visibility = View.VISIBLE
            // toString is needed because the Int overload of setText treats its argument as a
            // string resource id.
            holder.setText(R.id.tv_num, item.unread_cout.toString())
        }


    }


}
