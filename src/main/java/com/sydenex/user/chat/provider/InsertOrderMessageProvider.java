/*
 * Shows a locally inserted order card in the center of the chat, without a portrait or bubble. It
 * fills the card with the order number, time, goods name and a count-and-total line, plus a
 * picture loaded by Glide. The send button posts EventChat(2) on the RxBus, and tapping the card
 * opens the order detail screen for the order's id. No summary text is produced.
 */
package com.sydenex.user.chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eightbitlab.rxbus.Bus;
import com.sydenex.user.R;
import com.sydenex.user.chat.EventChat;
import com.sydenex.user.chat.message.InsertOrderMessage;
import com.sydenex.user.core.glide.GlideApp;
import com.sydenex.user.main.ui.order.OrderDetailActivity;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 底部生成的 订单卡片 并非接收或发送消息
 */

public class InsertOrderMessageProvider extends BaseMessageItemProvider<InsertOrderMessage> {

    {

        mConfig.showReadState = true;//显示  已读标记
        // No portrait and horizontal centering make the card sit mid-list rather than beside a
        // sender.
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;  // 表示是否显示在中间
        mConfig.showContentBubble = false;  //是否展示消息气泡
    }

    /**
     * content 在列表中的展示形式。
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the list adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insert_order_message, parent, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof InsertOrderMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, InsertOrderMessage content, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        if (content != null) {
            // Prefixes the number with a label, so order_no "A100" shows as "订单号：A100".
            viewHolder.setText(R.id.tv_order_no, "订单号："+content.getOrder_no());
            viewHolder.setText(R.id.tv_order_time, content.getOrder_add_time());
            viewHolder.setText(R.id.tv_goods_name, content.getGoods_name());
            // Both values are inserted as strings, so goods_num "2" and goods_price "39.90" give
            // "共2件商品，合计￥39.90"; a null value would show as "null".
            viewHolder.setText(R.id.tv_goods_price, String.format("共%s件商品，合计￥%s", content.getGoods_num(),content.getGoods_price()));
            GlideApp.with(viewHolder.getContext()).load(content.getGoods_avatar()).into((ImageView) viewHolder.getView(R.id.iv_goods_pic));
            // Reassigned on every bind, so a recycled view never keeps the listener of a previous
            // message.
            viewHolder.getView(R.id.tv_send_order).setOnClickListener(v -> {
                // Code 2 marks the order card; the goods card posts 1 and the refund card posts 3.
                Bus.INSTANCE.send(new EventChat(2));
            });
        }
    }

    /**
     * 点击跳转到订单详情
     */
    @Override
    protected boolean onItemClick(ViewHolder holder, InsertOrderMessage content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        // Opens the detail screen by order_id, not order_no; parseInt throws NumberFormatException
        // if the id is empty or not a decimal integer.
        OrderDetailActivity.Companion.start(holder.getContext(), Integer.parseInt(content.getOrder_id()));
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, InsertOrderMessage insertOrderMessage) {
        // Null means this provider gives the card no summary text.
        return null;
    }
}
