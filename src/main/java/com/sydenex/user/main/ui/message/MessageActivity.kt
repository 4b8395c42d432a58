/*
 * Builds the message screen: a list of notice categories above a chat conversation list from
 * io.rong.imkit, which initView places into the container view. onResume calls getNoticeNum every
 * time the screen returns, so the categories are fetched again. The result fills the adapter with
 * three entries, system, order and refund, each given a local icon. A tap on an entry opens one of
 * two notice screens.
 */
package com.sydenex.user.main.ui.message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.NoticeApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.message.MessageListAdapter
import com.sydenex.user.main.bean.NoticeBean
import com.sydenex.user.main.ui.notice.NoticeOrderActivity
import com.sydenex.user.main.ui.notice.NoticeSystemActivity
import io.rong.imkit.conversationlist.ConversationListFragment

class MessageActivity : BaseActivity() {
    private val adapter = MessageListAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_message
    override fun initView() {
        setToolbar("消息")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val fragmentManager = this.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment = ConversationListFragment()
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.commit()
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data[position].type_name == "系统消息") {
                NoticeSystemActivity.start(activity)
            } else {
                NoticeOrderActivity.start(activity, adapter.data[position].message_type, adapter.data[position].type_name)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        getNoticeNum()
    }

    private fun getNoticeNum() {
        launchNet(RetrofitClient.getInstance().create(NoticeApi::class.java).getNewMessageAsync(), object : NetCallBack<NoticeBean>() {
            override fun onSuccess(result: NoticeBean) {
                // Clearing first stops repeated resumes from stacking duplicate entries. The order
                // of the three addData calls sets the display order.
                adapter.data.clear()
                result.sys.avatar = R.mipmap.ic_sys_notice
                result.order.avatar = R.mipmap.ic_order_notice
                result.refund.avatar = R.mipmap.ic_refund_notice
                adapter.addData(result.sys)
                adapter.addData(result.order)
                adapter.addData(result.refund)
            }
        }, scope)
    }
}
