/*
 * Shows tracking details for either an order or a refund. The "type" extra decides which endpoint
 * is called with the same id. initView registers the loading state and attaches the adapter to the
 * list. initData then fetches the data, fills in the company name and tracking number, replaces
 * the adapter's entries and calls showSuccess.
 */
package com.sydenex.user.main.ui.order.logistics

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.OrderApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.order.LogisticsAdapter
import com.sydenex.user.main.bean.LogisticsInfoBean

/**
 *  description：物流
 */
class LogisticsActivity : BaseActivity() {

    companion object {
        /**
         * type defaults to "order". Any other value makes initData treat the id as a refund id.
         */
        fun start(context: Context, id: Int, type: String = "order") {
            val intent = Intent(context, LogisticsActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    // 类型：order 为订单，否则为退款
    private val type: String? by lazy { intent.getStringExtra("type") }
    /**
     * This is -1 when no "id" extra was passed. It is sent as order_id or refund_id depending on
     * type.
     */
    private val order_id by lazy { intent.getIntExtra("id", -1) }

    private val api by lazy {
        RetrofitClient.getInstance().create(OrderApi::class.java)
    }


    val adapter = LogisticsAdapter()

    override fun initData() {
        launchNet(this, if (type == "order") api.getLogisticsAsync(order_id = order_id) else api.refundLogisticsAsync(refund_id = order_id), object : NetCallBack<LogisticsInfoBean>() {
            override fun onSuccess(result: LogisticsInfoBean) {
                findViewById<TextView>(R.id.tv_name).text = result.logistics_name
                findViewById<TextView>(R.id.tv_no).text = result.logistics_no
                // Clearing first makes a repeated load replace the entries instead of appending to
                // them.
                adapter.data.clear()
                adapter.addData(result.list)
                showSuccess()
            }
        }, scope)
    }

    override fun initView() {
        setToolbar("物流信息")
        registerLoadingLoadsir()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_logistics
    }


}
