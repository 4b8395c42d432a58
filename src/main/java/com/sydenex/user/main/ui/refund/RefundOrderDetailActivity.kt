/*
 * Shows the detail of one refund order. The id passed to start is read lazily, and each onResume
 * fetches the refund info through OrderApi. The result fills the text views, the goods list and
 * the buttons that fit its status. The loaded OrderBean is kept in order and read by the chat,
 * logistics and copy handlers. The cancel and re-apply actions call onResume again to reload the
 * screen once they finish.
 */
package com.sydenex.user.main.ui.refund

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.OrderApi
import com.sydenex.user.chat.ChatUtils
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.order.OrderGoodsAdapter
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.ui.mine.PlatformServiceActivity
import com.sydenex.user.main.ui.order.OrderUtils
import com.sydenex.user.main.ui.order.logistics.DeliveryActivity
import com.sydenex.user.main.ui.order.logistics.LogisticsActivity
import com.sydenex.user.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_refund_order_detail.*
import org.jetbrains.anko.startActivity

class RefundOrderDetailActivity : BaseActivity() {
    companion object {
        /**
         * Passes the refund id under the "id" extra, which refund_id reads back.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, RefundOrderDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to -1 when the intent carries no "id" extra.
     */
    private val refund_id by lazy { intent.getIntExtra("id", -1) }
    /**
     * Set only on a successful load, so handlers that read it need a load to have finished first.
     */
    private lateinit var order: OrderBean
    private val adapter = OrderGoodsAdapter()


    // Shows only the action buttons that fit the given refund status
    private fun initBt(status: Int) {
        // Every button is hidden first so that a reload after a status change leaves no button
        // from the old status; a status outside 0 to 4 shows none of them.
        gone(tv_look_logistics, tv_cancel_refund, tv_delivery, tv_apply_again, tv_service)
        when (status) {
            0 -> {
                visible(tv_cancel_refund)
            }

            1 -> {
                visible(tv_delivery)
            }

            2 -> {
                visible(tv_apply_again, tv_service)
            }

            3 -> {
                visible(tv_look_logistics)
            }

            4 -> {
                // Status 4 hides the whole button row rather than single buttons.
                gone(ll_bt)
            }
        }
    }

    override fun initView() {

        setToolbar("退款单详情")

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 12, false))
        recyclerView.adapter = adapter

        registerLoadingLoadsir()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the details refresh after returning from delivery or other
        // screens, and whenever handlers call onResume directly.
        launchNet(this, RetrofitClient.instance.create(OrderApi::class.java).getRefundInfoAsync(refund_id = refund_id), object : NetCallBack<OrderBean>(false) {
            override fun onSuccess(result: OrderBean) {
                order = result
                tv_state.text = result.status_text
                tv_time.text = result.update_time
                // Clearing before adding keeps repeated loads from doubling the goods list.
                adapter.data.clear()
                adapter.addData(result.order_goods)
                tv_order_no.text = result.order_sn
                // For example, a refund_money of "12.50" shows as "￥12.50".
                tv_refund_money.text = String.format("￥%s", result.refund_money)
                tv_refuse_reason.text = result.refund_reason
                tv_add_time.text = result.add_time
                tv_pay_type.text = result.pay_type_text
                initBt(result.status)
                showSuccess()
            }
        }, scope)
    }

    override fun setListener() {

        ll_chat.setOnClickListener {
            ChatUtils.chatRefund(activity, order)
        }

        tv_look_logistics.setOnClickListener {
            // Passes the id from the loaded order, not refund_id, together with the "refund" type.
            LogisticsActivity.start(activity, order.id, "refund")
        }

        tv_cancel_refund.setOnClickListener {
            // The callback reloads through onResume so the status and buttons reflect the
            // cancellation.
            OrderUtils.cancelRefund(activity, refund_id) { onResume() }
        }

        tv_delivery.setOnClickListener {
            DeliveryActivity.start(activity, refund_id)
        }

        tv_apply_again.setOnClickListener {
            OrderUtils.reRefund(activity, refund_id) { onResume() }
        }

        tv_service.setOnClickListener {
            startActivity<PlatformServiceActivity>()
        }


        tv_copy.setOnClickListener {
            BaseUtils.copy(activity, order.order_sn)
        }
    }

    override fun getLayoutId() = R.layout.activity_refund_order_detail
}
