/*
 * Application subclass that publishes its own instance through a companion property once onCreate
 * runs. It also holds setup for JPush and JShare, and for RongIM chat. The RongIM setup routes the
 * chat and conversation-list screens to app activities, supplies quick-reply phrases, and
 * registers six custom message types with one display provider each. It also turns on new-message
 * and unread indicators.
 */
package com.sydenex.user

import android.app.Application

import cn.jiguang.share.android.api.JShareInterface

import com.sydenex.user.chat.ChatActivity
import com.sydenex.user.chat.message.GoodsMessage
import com.sydenex.user.chat.message.InsertGoodsMessage
import com.sydenex.user.chat.message.InsertOrderMessage
import com.sydenex.user.chat.message.InsertRefundMessage
import com.sydenex.user.chat.message.OrderMessage
import com.sydenex.user.chat.message.RefundMessage
import com.sydenex.user.chat.provider.GoodsMessageProvider
import com.sydenex.user.chat.provider.InsertGoodsMessageProvider
import com.sydenex.user.chat.provider.InsertOrderMessageProvider
import com.sydenex.user.chat.provider.InsertRefundMessageProvider
import com.sydenex.user.chat.provider.OrderMessageProvider
import com.sydenex.user.chat.provider.RefundMessageProvider
import com.sydenex.user.jpush.JPushUtil
import com.sydenex.user.main.ui.message.MessageActivity

import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.feature.quickreply.IQuickReplyProvider
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

class AppContext : Application() {

    companion object{
        /**
         * Renames the generated Java getter so it does not clash with getContext() below, which
         * would otherwise have the same JVM signature.
         */
        @get:JvmName("contextRef")
        lateinit var context: AppContext
            /**
             * Only this class can assign the instance.
             */
            private set
        /**
         * Because the property is lateinit, calling this before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        fun getContext() = context
    }

    override fun onCreate() {
        super.onCreate()
        // Any code that reads context, including RongIM.init below, depends on this assignment
        // having happened first.
        context = this
    }

    private fun initJPush(){
        JPushUtil.initJPush(this)
        JShareInterface.init(this)
        JShareInterface.setDebugMode(true)
    }

    private fun initRongIM(){
        // Opens ChatActivity in place of the library's own conversation screen.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity::class.java)

        RongConfigCenter.featureConfig().enableQuickReply(object : IQuickReplyProvider{
            // The conversation type is ignored, so every conversation gets the same three phrases.
            override fun getPhraseList(type: Conversation.ConversationType?): ArrayList<String> {
                return arrayListOf("您好！","您太客气了！","您吃饭了吗？")
            }
        })

        // Passes the companion's context, so this must run after onCreate has assigned it.
        RongIM.init(context, "YOUR_RONG_APP_KEY",true)

        // The six content classes are registered in one call, and each one gets a matching
        // provider below in the same order.
        val typeList = ArrayList<Class<out MessageContent>>()
        typeList.add(GoodsMessage::class.java)
        typeList.add(InsertGoodsMessage::class.java)
        typeList.add(OrderMessage::class.java)
        typeList.add(InsertOrderMessage::class.java)
        typeList.add(RefundMessage::class.java)
        typeList.add(InsertRefundMessage::class.java)
        RongIMClient.registerMessageType(typeList)
        RongConfigCenter.conversationConfig().addMessageProvider(GoodsMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertGoodsMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(OrderMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertOrderMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(RefundMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertRefundMessageProvider())

        // Opens MessageActivity for the conversation list.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationListActivity, MessageActivity::class.java)

        RongIM.getInstance().enableNewComingMessageIcon(true)
        RongIM.getInstance().enableUnreadMessageIcon(true)

        // Asks RongIM to attach user info to messages.
        RongUserInfoManager.getInstance().setMessageAttachedUserInfo(true)
    }
}
