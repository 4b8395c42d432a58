/*
 * Shows the result of a payment. The image and message come from the launching intent, and tapping
 * the look-order text opens that order's detail screen and closes this page. start() writes the
 * three extras that the lazy fields read back on first use.
 */
package com.sydenex.user.main.ui.goods

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.sydenex.user.R
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.main.ui.order.OrderDetailActivity

class OrderPayResultActivity : BaseActivity() {

    /**
     * Defaults to -1 when no order id extra was passed, and that value goes unchanged to
     * OrderDetailActivity.
     */
    private val order_id by lazy {
        intent.getIntExtra("order_id", -1)
    }

    private val mipmap: Int by lazy {
        // The success image is used only when the extra is missing, because start() always writes
        // one.
        intent.getIntExtra("mipmap", R.mipmap.bg_pay_success)
    }

    private val msg: String? by lazy {
        intent.getStringExtra("msg")
    }

    companion object {
        fun start(context: Context, order_id: Int, mipmap: Int, msg: String) {
            val intent = Intent(context, OrderPayResultActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("mipmap", mipmap)
            intent.putExtra("msg", msg)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay_result
    }

    override fun initView() {
        setToolbar("支付结果")
        findViewById<ImageView>(R.id.img_state).setImageResource(mipmap)
        findViewById<TextView>(R.id.tv_state).text = msg

        findViewById<TextView>(R.id.tv_look_order).setOnClickListener {
            OrderDetailActivity.start(getActivity(), order_id)
            // Finishing after the detail screen starts means going back skips this result page.
            finish()
        }
    }

}
