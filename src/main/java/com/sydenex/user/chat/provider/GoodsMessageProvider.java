/*
 * Draws a GoodsMessage as a card in the chat list. isMessageViewType routes GoodsMessage content
 * to this provider. onCreateMessageContentViewHolder inflates the card, and
 * bindMessageContentViewHolder fills the goods name, the price and a picture loaded by Glide. A
 * tap opens the goods detail screen for the message's goods type and id.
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
import com.sydenex.user.chat.message.GoodsMessage;
import com.sydenex.user.core.glide.GlideApp;
import com.sydenex.user.main.ui.goods.GoodsDetailActivity;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 商品消息
 */

public class GoodsMessageProvider extends BaseMessageItemProvider<GoodsMessage> {

    {
        /**
         * PS: mConfig 是BaseMessageItemProvider类中的成员变量。
         *
         * showReadState    是否展示已读 未读标记
         * showContentBubble  是否展示消息气泡
         * 这里显示已读未读标记，去掉气泡
         */

        mConfig.showReadState = true;//显示  已读标记

        // Set in an instance initializer, which runs after the base class is constructed, so these
        // values override what the base set in mConfig for every row this provider draws.
        mConfig.showContentBubble = false;  //是否展示消息气泡

    }

    /**
     * content 在列表中的展示形式。
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the view takes the parent's layout params, and the list
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_goods_message, parent, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GoodsMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, GoodsMessage goodsMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // A null message leaves the views unbound.
        if (goodsMessage != null) {
            viewHolder.setText(R.id.tv_goods_name, goodsMessage.getGoods_name());
            viewHolder.setText(R.id.tv_goods_price, goodsMessage.getGoods_price());
            // Glide loads the avatar asynchronously into the picture view, using the activity
            // context held by the view holder.
            GlideApp.with(viewHolder.getContext()).load(goodsMessage.getGoods_avatar()).into((ImageView) viewHolder.getView(R.id.iv_goods_pic));
        }
    }


    @Override
    protected boolean onItemClick(ViewHolder holder, GoodsMessage content, UiMessage message, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Integer.parseInt throws NumberFormatException if the goods type or id is not a plain
        // decimal integer, for example "" or "12a". The trailing 0 is passed to the detail screen
        // unchanged.
        GoodsDetailActivity.Companion.start(holder.getContext(), Integer.parseInt(content.getGoods_type()), Integer.parseInt(content.getGoods_id()), 0);
        return false;
    }


    /**
     * 会话列表显示的摘要信息。
     */
    @Override
    public Spannable getSummarySpannable(Context context, GoodsMessage goodsMessage) {
        // Every goods message gets this same fixed summary, whatever the product is.
        return new SpannableString("[商品]");
    }
}
