/*
 * Shows a refund request form for one order passed in the "data" extra. It lists the order in an
 * OrderAdapter, shows the paid amount and lets the user pick a refund type from a bottom sheet. On
 * submit it sends the order id, the reason text and the chosen type to refundOrderAsync. On
 * success it posts an EventOrderBean with REFUND_ALL on Bus and closes. Launch it through start()
 * so the extra holds an OrderBean.
 */
package com.sydenex.user.main.ui.refund

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.OrderApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.order.OrderAdapter
import com.sydenex.user.main.bean.EventOrderBean
import com.sydenex.user.main.bean.MultiOrderBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_refund.*

class RefundActivity : BaseActivity() {

    // Read lazily on first use in initView; the cast throws if the extra is missing or is not an
    // OrderBean.
    private val order: OrderBean by lazy { intent.getSerializableExtra("data") as OrderBean }

    private val adapter = OrderAdapter()

    companion object {
        fun start(context: Context, data: OrderBean) {
            val intent = Intent(context, RefundActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_refund

    override fun initView() {
        setToolbar("退款")
        et_reason.setTextHint("请填写退款说明")
        et_reason.setMaxNum("200")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Rows go in as one type 1 row, then one type 2 row per entry of order_goods, then one
        // type 4 row, so an order with no goods shows just two rows.
        adapter.addData(MultiOrderBean(1, order, null))
        for (bean in order.order_goods) {
            adapter.addData(MultiOrderBean(2, order, bean))
        }
        adapter.addData(MultiOrderBean(4, order, null))
        recyclerView.adapter = adapter
        tv_refund_money.text = "¥${order.pay_money}"
    }

    override fun setListener() {
        ll_refund_type.setOnClickListener {
            BaseUtils.showBottomSheet(activity, "", arrayListOf("仅退款", "退货退款"),
                object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(sheet: QMUIBottomSheet?, view: View?, position: Int, text: String?) {
                        // The sheet is dismissed first, then the chosen label is written to
                        // tv_refund_type, which commit() later reads to pick the refund type.
                        sheet?.dismiss()
                        tv_refund_type.text = text
                    }
                }).show()
        }

        bt_commit.setOnClickListener {
            commit()
        }
    }

    private fun commit() {
        val api = RetrofitClient.instance.create(OrderApi::class.java)
        // The refund type is taken from the label text, so anything other than exactly 仅退款,
        // including whatever it shows before a choice is made, is sent as 2.
        launchNet(
            this,
            api.refundOrderAsync(
                order_id = order.id,
                handle = et_reason.text.toString(),
                // 1 = refund only, 2 = return goods and refund
                refund_type = if (tv_refund_type.text.toString() == "仅退款") 1 else 2,
                note = ""
            ), object : NetCallBack<String>(dialog = dialog("提交中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提交成功")
                    // Bus subscribers get the REFUND_ALL key and this order's id before the screen
                    // finishes.
                    Bus.send(EventOrderBean(AppConfig.REFUND_ALL, order.id))
                    finish()
                }
            }, scope
        )
    }
}
