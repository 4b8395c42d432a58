/*
 * Shows a locally inserted refund card in the center of the chat, without a portrait or bubble. It
 * reuses the order card's view ids for the refund number, time, goods name and a count-and-total
 * line, and loads the picture through Glide. Its send button posts EventChat(3) on the RxBus.
 * Tapping the card opens the refund order detail screen for the order_id.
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
import com.sydenex.user.chat.message.InsertRefundMessage;
import com.sydenex.user.core.glide.GlideApp;
import com.sydenex.user.main.ui.refund.RefundOrderDetailActivity;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 底部生成的 退款卡片 并非接收或发送消息
 */

public class InsertRefundMessageProvider extends BaseMessageItemProvider<InsertRefundMessage> {

    {

        mConfig.showReadState = true;//显示  已读标记
        // Hiding the portrait and centering horizontally place the card mid-list instead of on a
        // sender's side.
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;  // 表示是否显示在中间
        mConfig.showContentBubble = false;  //是否展示消息气泡
    }

    /**
     * content 在列表中的展示形式。
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the list attaches the inflated view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insert_refund_message, parent, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof InsertRefundMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, InsertRefundMessage content, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        if (content != null) {
            // Puts the refund label before the number, so order_no "R7" shows as "退款号：R7".
            viewHolder.setText(R.id.tv_order_no, "退款号：" + content.getOrder_no());
            viewHolder.setText(R.id.tv_order_time, content.getOrder_add_time());
            viewHolder.setText(R.id.tv_goods_name, content.getGoods_name());
            // Same format as the order card: goods_num "1" and goods_price "20" give
            // "共1件商品，合计￥20".
            viewHolder.setText(R.id.tv_goods_price, String.format("共%s件商品，合计￥%s", content.getGoods_num(), content.getGoods_price()));
            GlideApp.with(viewHolder.getContext()).load(content.getGoods_avatar()).into((ImageView) viewHolder.getView(R.id.iv_goods_pic));
            // The send button uses the same view id as the order card, and its listener is
            // replaced on each bind.
            viewHolder.getView(R.id.tv_send_order).setOnClickListener(v -> {
                // Code 3 identifies the refund card to bus subscribers; the goods and order cards
                // use 1 and 2.
                Bus.INSTANCE.send(new EventChat(3));
            });
        }
    }

    /**
     * 点击跳转到退款订单详情
     */
    @Override
    protected boolean onItemClick(ViewHolder holder, InsertRefundMessage content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        // parseInt requires order_id to be a plain decimal integer; otherwise it throws
        // NumberFormatException before the screen starts.
        RefundOrderDetailActivity.Companion.start(holder.getContext(), Integer.parseInt(content.getOrder_id()));
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, InsertRefundMessage insertRefundMessage) {
        // No summary text is supplied for this card.
        return null;
    }
}
