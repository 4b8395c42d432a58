/*
 * Opens a private chat screen that hosts the RongIM ConversationFragment and can carry a goods,
 * order or refund record from the launching intent. initView asks for the microphone permission
 * and loads the chat partner's name and portrait into the RongIM cache and the toolbar. It then
 * mounts the fragment and inserts a local card for the first record present, deleting that card by
 * id once the insert succeeds. It also listens for EventChat on the bus, and type 1, 2 or 3 sends
 * the goods, order or refund card to the shop. The lazy intent extras are the shared state that
 * the insert and send paths read.
 */
package com.sydenex.user.chat

import android.net.Uri

import androidx.fragment.app.FragmentTransaction

import com.blankj.utilcode.util.LogUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.chat.message.GoodsMessage
import com.sydenex.user.chat.message.InsertGoodsMessage
import com.sydenex.user.chat.message.InsertOrderMessage
import com.sydenex.user.chat.message.InsertRefundMessage
import com.sydenex.user.chat.message.OrderMessage
import com.sydenex.user.chat.message.RefundMessage
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.bean.RCUserBean

import io.rong.imkit.RongIM
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

class ChatActivity:BaseActivity() {
    override fun getLayoutId() = R.layout.activity_chat
    /**
     * Each extra is read on first access; as? gives null when the extra is absent or of another
     * type, and the null-checks in initView and the send methods rely on that.
     */
    private val goods:GoodsDetailBean? by lazy {
        intent.getSerializableExtra("goods") as? GoodsDetailBean
    }
    private val order:OrderBean? by lazy {
        intent.getSerializableExtra("order") as? OrderBean
    }
    private val refund:OrderBean? by lazy {
        intent.getSerializableExtra("refund") as? OrderBean
    }
    /**
     * Must be present, because getRCUser dereferences it with !! and a missing extra throws before
     * any request is made.
     */
    private val targetId: String? by lazy {
        intent.getStringExtra("targetId")
    }
    //用户头像和名字
    private fun getRCUser(){
        // The request is bound to the activity's scope, so the callback only updates the UI while
        // that scope is alive.
        launchNet(this,RetrofitClient.getInstance().create(CommonApi::class.java).getRCUserInfoAsync(id = targetId!!),object:NetCallBack<RCUserBean>(){
            override fun onSuccess(result: RCUserBean) {
                // The cache entry is keyed by targetId, so the conversation shows this name and
                // portrait for that user's messages; the portrait string goes through Uri.parse as
                // is.
                val userInfo = UserInfo(targetId, result.name, Uri.parse(result.portrait))
                RongIM.getInstance().refreshUserInfoCache(userInfo)

                setToolbar(result.name)
            }
        },scope)
    }
    //插入商品消息
    private fun insertGoodsMessage(){
        // Writes a message with status SENT into the local conversation with the shop, using the
        // shop id as a string and the current time as sent time.
        RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                goods!!.shop_id.toString(),
                Message.SentStatus.SENT,
                InsertGoodsMessage.obtain(goods!!.id.toString(),goods!!.goods_type,goods!!.goods_name,goods!!.product_cover,goods!!.price),
                System.currentTimeMillis(), object : RongIMClient.ResultCallback<Message?>() {
            override fun onSuccess(message: Message?) {
                LogUtils.e("插入 onSuccess")
                // The id returned by the insert is passed straight to delInsertMessage, so the
                // stored card is removed right after it is written; message!! assumes the callback
                // delivers a message.
                delInsertMessage(message!!.messageId)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LogUtils.e("插入 onError")
            }
        })
    }
    //插入订单消息
    private fun insertOrderMessage(){
        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            order!!.shop_id.toString(),
            Message.SentStatus.SENT,
            InsertOrderMessage.obtain(order!!.id.toString(),
                order!!.order_sn,
                order!!.add_time,
                order!!.goods_num,
                order!!.order_goods[0].goods_name,
                order!!.order_goods[0].product_cover,order!!.pay_money),
            System.currentTimeMillis(), object : RongIMClient.ResultCallback<Message?>() {
            override fun onSuccess(message: Message?) {
                LogUtils.e("插入 onSuccess")
                delInsertMessage(message!!.messageId)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LogUtils.e("插入 onError")
            }
        })
    }
    //插入退款消息
    private fun insertRefundMessage(){
        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            refund!!.shop_id.toString(),
            Message.SentStatus.SENT,
            InsertRefundMessage.obtain(refund!!.id.toString(),
                refund!!.order_sn,
                refund!!.add_time,
                refund!!.goods_num,
                refund!!.order_goods[0].goods_name,
                refund!!.order_goods[0].product_cover,refund!!.refund_money),
            System.currentTimeMillis(), object : RongIMClient.ResultCallback<Message?>() {
            override fun onSuccess(message: Message?) {
                LogUtils.e("插入 onSuccess")
                delInsertMessage(message!!.messageId)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LogUtils.e("插入 onError")
            }
        })
    }
    //删除插入消息
    private fun delInsertMessage(message_id: Int){
        // deleteMessages takes an array of ids, so the single id is wrapped; failure is only
        // logged.
        val messages = intArrayOf(message_id)
        RongIMClient.getInstance().deleteMessages(messages, object : RongIMClient.ResultCallback<Boolean?>() {
            override fun onSuccess(bool: Boolean?) {
                LogUtils.e("删除 onSuccess")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LogUtils.e("删除 onError")
            }
        })
    }
    //申请录音权限
    private fun request(){
        // Both callbacks are empty, so a denial does not stop initView and a grant triggers
        // nothing further.
        FastPermission.request(activity, object : PermissionCallback {
            override fun onGranted() {

            }

            override fun onDenied(perms: MutableList<String>?) {

            }
        }, android.Manifest.permission.RECORD_AUDIO)
    }
    //发送商品消息
    private fun sendGoodsMessage(){
        // With no goods extra the method returns, so a type 1 event in a chat opened for an order
        // does nothing.
        goods?:return
        val conversationType = Conversation.ConversationType.PRIVATE
        val myMessage = Message.obtain(goods!!.shop_id.toString(), conversationType, GoodsMessage.obtain(goods!!.id.toString(),goods!!.goods_type,goods!!.goods_name,goods!!.product_cover,goods!!.price))
        // The two strings are the push content and push data for this message, so a notification
        // shows a fixed label instead of the card fields.
        RongIM.getInstance().sendMessage(myMessage,"[商品]", "[商品]", object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                LogUtils.e("onAttached")
            }

            override fun onSuccess(message: Message) {
                LogUtils.e("onSuccess")
                LogUtils.e(message.toString())
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode?) {
                LogUtils.e("onError")
            }
        })
    }
    //发送订单消息
    private fun sendOrderMessage(){
        // Same guard as for goods: without an order extra a type 2 event is ignored.
        order?:return
        val conversationType = Conversation.ConversationType.PRIVATE
        // Builds the same fields as InsertOrderMessage but wraps them in OrderMessage, which goes
        // to the shop through sendMessage instead of only the local store.
        val myMessage = Message.obtain(order!!.shop_id.toString(), conversationType,
            OrderMessage.obtain(order!!.id.toString(),
                order!!.order_sn,
                order!!.add_time,
                order!!.goods_num,
                order!!.order_goods[0].goods_name,
                order!!.order_goods[0].product_cover,order!!.pay_money))
        RongIM.getInstance().sendMessage(myMessage,"[订单]", "[订单]", object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                LogUtils.e("onAttached")
            }

            override fun onSuccess(message: Message) {
                LogUtils.e("onSuccess")
                LogUtils.e(message.toString())
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode?) {
                LogUtils.e("onError")
            }
        })
    }
    //发送退款消息
    private fun sendRefundMessage(){
        // Without a refund extra a type 3 event is ignored.
        refund?:return
        val conversationType = Conversation.ConversationType.PRIVATE
        val myMessage = Message.obtain(refund!!.shop_id.toString(), conversationType,
            RefundMessage.obtain(refund!!.id.toString(),
                refund!!.order_sn,
                refund!!.add_time,
                refund!!.goods_num,
                refund!!.order_goods[0].goods_name,
                refund!!.order_goods[0].product_cover,refund!!.refund_money))
        // Uses the refund label for push content and data; only the callbacks log the outcome.
        RongIM.getInstance().sendMessage(myMessage,"[退款单]", "[退款单]", object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
                LogUtils.e("onAttached")
            }

            override fun onSuccess(message: Message) {
                LogUtils.e("onSuccess")
                LogUtils.e(message.toString())
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode?) {
                LogUtils.e("onError")
            }
        })
    }
    /**
     * Starts at AppConfig.SHOP_ID and is replaced by the shop id of whichever extra initView
     * picks.
     */
    private var shop_id:Int = AppConfig.SHOP_ID
    override fun initView() {
        request()
        getRCUser()
        // A new ConversationFragment is created on every initView call and replaces whatever sits
        // in R.id.container.
        val fragment = ConversationFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
        // The branches give goods priority over order and order over refund: an intent carrying
        // both an order and a refund inserts only the order card and takes shop_id from the order.
        if (goods!=null){
            insertGoodsMessage()
            shop_id = goods!!.shop_id
        }else if (order!=null){
            shop_id =  order!!.shop_id
            insertOrderMessage()
        }else if (refund!=null){
            shop_id =  refund!!.shop_id
            insertRefundMessage()
        }
        // Event types other than 1, 2 and 3 fall through the when without effect, and
        // registerInBus ties the subscription to this activity.
        Bus.observe<EventChat>()
            .subscribe {
                when(it.type){
                    1->{
                        sendGoodsMessage()
                    }
                    2->{
                        sendOrderMessage()
                    }
                    3->{
                        sendRefundMessage()
                    }
                }
            }.registerInBus(this)
    }
}
