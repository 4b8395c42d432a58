/*
 * Shows RongCloud OrderMessage items in a chat as order cards with a read mark and no bubble, and
 * opens the order's detail screen on tap. The chat list calls isMessageViewType to choose this
 * provider, builds the card through onCreateMessageContentViewHolder, then fills it in
 * bindMessageContentViewHolder for each row it shows.
 */
package com.sydenex.user.chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydenex.user.R;
import com.sydenex.user.chat.message.OrderMessage;
import com.sydenex.user.core.glide.GlideApp;
import com.sydenex.user.main.ui.order.OrderDetailActivity;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 订单消息
 */

public class OrderMessageProvider extends BaseMessageItemProvider<OrderMessage> {

    {
        // Instance initializers run after the superclass constructor, so these values override
        // whatever BaseMessageItemProvider put in mConfig.
        mConfig.showReadState = true;//显示  已读标记
        mConfig.showContentBubble = false;  //是否展示消息气泡
    }

    /**
     * content 在列表中的展示形式。
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the list attaches the card itself while parent still supplies
        // the root's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_order_message, parent, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof OrderMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, OrderMessage content, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Only the first holder is filled; with null content nothing is set and the row keeps what
        // it showed before.
        if (content != null) {
            viewHolder.setText(R.id.tv_order_no, "订单号：" + content.getOrder_no());
            viewHolder.setText(R.id.tv_order_time, content.getOrder_add_time());
            viewHolder.setText(R.id.tv_goods_name, content.getGoods_name());
            // goods_num 2 and goods_price "59.90" give "共2件商品，合计￥59.90".
            viewHolder.setText(R.id.tv_goods_price, String.format("共%s件商品，合计￥%s", content.getGoods_num(), content.getGoods_price()));
            GlideApp.with(viewHolder.getContext()).load(content.getGoods_avatar()).into((ImageView) viewHolder.getView(R.id.iv_goods_pic));
        }
    }

    /**
     * 点击跳转到订单详情
     */
    @Override
    protected boolean onItemClick(ViewHolder holder, OrderMessage content, UiMessage message, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // order_id must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // otherwise, an empty id included.
        OrderDetailActivity.Companion.start(holder.getContext(), Integer.parseInt(content.getOrder_id()));
        return false;
    }

    /**
     * 会话列表显示的摘要信息。
     */
    @Override
    public Spannable getSummarySpannable(Context context, OrderMessage orderMessage) {
        // Every order message gets the same preview label; its content is not read.
        return new SpannableString("[订单]");
    }
}
