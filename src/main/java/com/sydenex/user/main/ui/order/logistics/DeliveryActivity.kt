/*
 * Lets the user enter shipping details for a refund and submit them. initData loads the list of
 * logistics companies and preselects the first one. Tapping the company row opens a bottom sheet
 * built from that same list, and picking an entry updates the label and logistics_id. Submitting
 * checks that a tracking number was entered, then posts the refund id, company id and number. On
 * success it broadcasts an order event and closes the screen.
 */
package com.sydenex.user.main.ui.order.logistics

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.OrderApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.checkNotEmpty
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.EventOrderBean
import com.sydenex.user.main.bean.LogisticsBean
import com.sydenex.user.utils.BaseUtils

/**
 *  description：发货
 */
class DeliveryActivity : BaseActivity() {

    companion object {
        /**
         * The id is stored under the "id" extra and read back as refund_id, which falls back to 0
         * if the extra is missing.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, DeliveryActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * This stays 0 until the company list loads. After that it holds the first company's id, or
     * the id picked in the sheet.
     */
    var logistics_id = 0

    private val refund_id by lazy { intent.getIntExtra("id", 0) }

    // 物流公司列表
    val logisticsList = arrayListOf<LogisticsBean>()

    // 物流公司选择框
    private val sheet by lazy {
        // The position indexes logisticsList, so the label and logistics_id always come from the
        // same entry.
        BaseUtils.showBottomSheet(activity, "", logisticsList, { dialog, itemView, position, tag ->
            dialog.dismiss()
            val tvName = findViewById<TextView>(R.id.tv_name)
            tvName.text = logisticsList[position].logistics
            logistics_id = logisticsList[position].id
        })
    }

    private val api by lazy {
        RetrofitClient.getInstance().create(OrderApi::class.java)
    }


    // 发货
    private fun shippingOrder() {
        val et_no = findViewById<EditText>(R.id.et_no)
        // A null result from checkNotEmpty ends the method here, so no request is sent for an
        // empty tracking number.
        et_no.text.toString().checkNotEmpty("请输入快递单号") ?: return
        launchNet(this, api.shippingOrderAsync(refund_id = refund_id, logistics_id = logistics_id, logistics_no = findViewById<EditText>(R.id.et_no).text.toString()),
                object : NetCallBack<String>(dialog = dialog("发货中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("发货成功")
                        // Posts AppConfig.REFUND_DSH with this refund id on the bus before
                        // finish(), so other screens can react to the shipped refund.
                        Bus.send(EventOrderBean(AppConfig.REFUND_DSH, refund_id))
                        finish()
                    }
                }, scope)
    }

    override fun initData() {
        launchNet(this, api.getLogisticsListAsync(), object : NetCallBack<List<LogisticsBean>>(false) {
            override fun onSuccess(result: List<LogisticsBean>) {
                logisticsList.clear()
                logisticsList.addAll(result)
                // The first company is preselected so a submit works without opening the sheet.
                // tv_name is only set when an entry is picked.
                logistics_id = logisticsList[0].id
            }
        }, scope)
    }

    override fun initView() {
        setToolbar("发货")

        findViewById<LinearLayout>(R.id.ll_logistics).setOnClickListener {
            sheet.show()
        }

        findViewById<Button>(R.id.bt_commit).setOnClickListener {
            shippingOrder()
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_delivery
    }


}
