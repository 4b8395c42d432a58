package com.sydenex.user.chat

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.glide.GlideCircleTransform
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.bean.RCUserBean
import io.rong.imkit.GlideKitImageEngine
import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import kotlinx.coroutines.GlobalScope

/**
 * Helpers that work on the app-wide RongIM instance. Connect, the image engine and the user info
 * provider are all set up in connectRongIM.
 */
object ChatUtils {


    /**
     * 获取融云用户信息
     * @param targetId String
     */
    internal fun getRCUser(targetId: String) {
        // This runs on GlobalScope, so the lookup is not cancelled when a screen closes. Only
        // onSuccess is overridden here, so a failed lookup leaves the cache as it was.
        launchNet(
            RetrofitClient.getInstance().create(CommonApi::class.java).getRCUserInfoAsync(targetId = targetId),
            object : NetCallBack<RCUserBean>() {
                override fun onSuccess(result: RCUserBean) {
                    val userInfo = UserInfo(targetId, result.name, Uri.parse(result.portrait))
                    // The fetched name and portrait reach the UI only through this cache refresh,
                    // because RcUserInfoProvider returns null at once.
                    RongIM.getInstance().refreshUserInfoCache(userInfo)
                }
            },
            GlobalScope
        )
    }

    /**
     * 发送商品至商家客服
     * @param context Context
     * @param data GoodsDetailBean
     */
    fun chatGoods(context: Context, data: GoodsDetailBean) {
        // The key "goods", "order" or "refund" tells the conversation screen which card it got.
        // The screen that reads it must use the same key.
        val bundle = Bundle()
        bundle.putSerializable("goods", data)
        // The shop id is the private chat target, so the chat opens with the shop's customer
        // service account.
        RouteUtils.routeToConversationActivity(
            context,
            Conversation.ConversationType.PRIVATE,
            "${data.shop_id}",
            bundle
        );
    }

    /**
     * 发送订单至商家客服
     * @param context Context
     * @param data OrderBean
     */
    fun chatOrder(context: Context, data: OrderBean) {
        val bundle = Bundle()
        bundle.putSerializable("order", data)
        RouteUtils.routeToConversationActivity(
            context,
            Conversation.ConversationType.PRIVATE,
            "${data.shop_id}",
            bundle
        )
    }


    /**
     * 发送售后至商家客服
     * @param context Context
     * @param data OrderBean
     */
    fun chatRefund(context: Context, data: OrderBean) {
        val bundle = Bundle()
        bundle.putSerializable("refund", data)
        RouteUtils.routeToConversationActivity(
            context,
            Conversation.ConversationType.PRIVATE,
            "${data.shop_id}",
            bundle
        )
    }

    fun connectRongIM() {

        // All three callbacks only log. A failed connect is not retried here.
        RongIM.connect(AppConfig.IM_TOKEN, 0, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(s: String) {
                LogUtils.e("RongIM onSuccess$s")
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
                LogUtils.e("RongIM onError$errorCode")
            }

            override fun onDatabaseOpened(databaseOpenStatus: RongIMClient.DatabaseOpenStatus?) {
                LogUtils.e("RongIM onDatabaseOpened$databaseOpenStatus")
            }
        })

        val config = RongConfigCenter.featureConfig()
        // Both portrait hooks load the same way: Glide, ic_avatar when loading fails, and a circle
        // crop. This keeps list and chat portraits looking alike.
        config.setKitImageEngine(object : GlideKitImageEngine() {
            override fun loadConversationListPortrait(
                context: Context,
                url: String,
                imageView: ImageView,
                conversation: Conversation?
            ) {
                Glide.with(imageView)
                    .load(url)
                    .error(R.mipmap.ic_avatar)
                    .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                    .into(imageView)

            }

            override fun loadConversationPortrait(
                context: Context,
                url: String,
                imageView: ImageView,
                message: Message?
            ) {
                Glide.with(imageView)
                    .load(url)
                    .error(R.mipmap.ic_avatar)
                    .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                    .into(imageView)
            }
        })

        // Registered after connect and the image engine. Every user lookup now goes through the
        // background fetch in getRCUser.
        RongIM.setUserInfoProvider(RcUserInfoProvider, true)
    }
}
