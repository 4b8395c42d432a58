/*
 * Shows a locally inserted goods card, centered and without a portrait or bubble, and fills it
 * with the goods name, price and picture. Tapping the card opens the goods detail screen. Tapping
 * its send button posts EventChat(1) on the RxBus, and a bus subscriber reacts to it. No summary
 * text is produced for these rows.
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
import com.sydenex.user.chat.message.InsertGoodsMessage;
import com.sydenex.user.core.glide.GlideApp;
import com.sydenex.user.main.ui.goods.GoodsDetailActivity;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 底部生成的 商品卡片 并非接收或发送消息
 */

public class InsertGoodsMessageProvider extends BaseMessageItemProvider<InsertGoodsMessage> {

    {

        mConfig.showReadState = true;//显示  已读标记
        // Hides the avatar column; with centerInHorizontal the card sits in the middle of the list
        // instead of on a sender's side.
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;  // 表示是否显示在中间
        mConfig.showContentBubble = false;  //是否展示消息气泡
    }

    /**
     * content 在列表中的展示形式。
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so the list adds the view and keeps the parent's layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insert_goods_message, parent, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof InsertGoodsMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, InsertGoodsMessage content, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        if (content != null) {
            // Name and price are shown as given, with no formatting applied.
            viewHolder.setText(R.id.tv_goods_name, content.getGoods_name());
            viewHolder.setText(R.id.tv_goods_price, content.getGoods_price());
            GlideApp.with(viewHolder.getContext()).load(content.getGoods_avatar()).into((ImageView) viewHolder.getView(R.id.iv_goods_pic));
            // The listener is set again on each bind, which replaces the one from any earlier
            // message that used this recycled view.
            viewHolder.getView(R.id.tv_send_goods).setOnClickListener(v -> {
                // Posts code 1; the order and refund cards post 2 and 3, so a subscriber can tell
                // which send button was pressed.
                Bus.INSTANCE.send(new EventChat(1));
            });
        }
    }

    /**
     * 点击跳转到商品
     */
    @Override
    protected boolean onItemClick(ViewHolder holder, InsertGoodsMessage content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // parseInt throws NumberFormatException on an empty or non-numeric goods type or id; the
        // final argument is a constant 0.
        GoodsDetailActivity.Companion.start(holder.getContext(), Integer.parseInt(content.getGoods_type()), Integer.parseInt(content.getGoods_id()), 0);
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, InsertGoodsMessage insertGoodsMessage) {
        // Returns null, so this provider supplies no summary text for the card.
        return null;
    }
}
