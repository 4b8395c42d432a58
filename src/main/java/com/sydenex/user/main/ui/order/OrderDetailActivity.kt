/*
 * Shows one order's details, loaded by the id passed in the launching intent. Each onResume asks
 * the server for the order again, stores it in the order field, fills the views and then chooses
 * which action buttons to show from its status. The click listeners set in setListener read that
 * stored order, so they need at least one successful load first. Paying, cancelling and confirming
 * all end by posting an EventOrderBean on the Bus and calling onResume, which reloads the page.
 */
package com.sydenex.user.main.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.api.OrderApi
import com.sydenex.user.chat.ChatUtils
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.order.OrderGoodsAdapter
import com.sydenex.user.main.bean.EventOrderBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.ui.evaluation.AddEvaluationActivity
import com.sydenex.user.main.ui.mine.ShopInfoActivity
import com.sydenex.user.main.ui.order.logistics.LogisticsActivity
import com.sydenex.user.pay.alipay.AliPay
import com.sydenex.user.pay.wxpay.WxPay
import com.sydenex.user.utils.BaseUtils

import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.android.synthetic.main.activity_order_detail.*

import org.jetbrains.anko.startActivity

class OrderDetailActivity : BaseActivity() {

    companion object {
        /**
         * Stores the order id under the "id" extra, which order_id reads back.
         */
        fun start(context: Context, id: Int) {
            val starter = Intent(context, OrderDetailActivity::class.java)
                .putExtra("id", id)
            context.startActivity(starter)
        }
    }

    /**
     * Read lazily from the intent on first use. It is -1 when the extra is missing, and that -1 is
     * still sent to getOrderInfoAsync.
     */
    val order_id by lazy { intent.getIntExtra("id", -1) }
    private val adapter = OrderGoodsAdapter()
    override fun getLayoutId() = R.layout.activity_order_detail

    override fun initView() {
        setToolbar("订单详情")
        //设置布局管理器
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, false))
        recyclerView.adapter = adapter
        registerLoadingLoadsir()
    }

    /**
     * The fetch runs here rather than in initView, so the page refreshes when the user comes back
     * from another screen and whenever an action below calls onResume directly.
     */
    override fun onResume() {
        super.onResume()
        launchNet(
            RetrofitClient.instance.create(OrderApi::class.java)
                .getOrderInfoAsync(order_id = order_id), object : NetCallBack<OrderBean>(false) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(result: OrderBean) {
                    // Assigned before anything else. The listeners read the lateinit order, so a
                    // click that comes before the first successful load throws
                    // UninitializedPropertyAccessException.
                    order = result
                    tv_state.text = result.status_text
                    tv_time.text = result.update_time

                    // Clearing before adding means repeated reloads replace the goods list instead
                    // of adding to it.
                    adapter.data.clear()
                    adapter.addData(result.order_goods)
                    tv_all_price.text = "¥${result.goods_amount}"

                    // For method 2 the page shows the shop's name, phone and address instead of
                    // the consignee's. It also relabels tv_look_logistics, shows img_arrow and
                    // hides ll_freight.
                    if (result.method == 2) {
                        tv_method.text = "到店自提"
                        tv_look_logistics.text = "核销码"
                        tv_name.text = result.shop_name
                        tv_phone.text = result.shop_mobile
                        tv_address.text = result.shop_address
                        visible(img_arrow)
                        gone(ll_freight)
                    } else {
                        tv_method.text = "快递配送"
                        tv_name.text = result.consignee
                        tv_phone.text = result.mobile
                        // The parts are joined with no separator. For example, province_text "P",
                        // city_text "C", area_text "A" and address "X" give "PCAX".
                        tv_address.text =
                            "${result.province_text}${result.city_text}${result.area_text}${result.address}"
                    }
                    tv_freight.text = "¥${result.delivery_fee}"
                    tv_coupon_money.text = "¥${result.coupon_money}"
                    tv_integral_money.text = "¥${result.integral_reduce}"
                    tv_pay_money.text = "¥${result.pay_money}"
                    tv_order_no.text = result.order_sn
                    tv_add_time.text = result.add_time
                    tv_pay_time.text = result.pay_time
                    tv_pay_type.text = result.pay_type_text
                    // Runs after all text is set, so the buttons match the status that was just
                    // loaded.
                    initBt(result.status)
                    showSuccess()
                }
            }, scope
        )
    }

    override fun setListener() {
        ll_address.setOnClickListener {
            // Only method 2 orders react to this click. For any other method it does nothing.
            if (order.method == 2) {
                startActivity<ShopInfoActivity>()
            }
        }
        tv_pay.setOnClickListener {
            pay(order)
        }
        tv_cancel.setOnClickListener {
            // Cancel passes order_id from the intent, while confirm below passes order.id from the
            // loaded bean. Each success callback reloads the page and then posts an event with the
            // new status and the id.
            OrderUtils.cancelOrder(order_id, activity) {
                onResume()
                Bus.send(EventOrderBean(AppConfig.ORDER_CANCEL, order_id))
            }
        }
        tv_confirm.setOnClickListener {
            OrderUtils.confirmOrder(order.id, activity) {
                onResume()
                Bus.send(EventOrderBean(AppConfig.ORDER_DPJ, order_id))
            }
        }
        tv_look_logistics.setOnClickListener {
            // The same button does two jobs. For method 2 it shows a QR code of write_off_code;
            // otherwise it opens logistics for order.id.
            if (order.method == 2) {
                OrderUtils.showQrCode(activity, order.write_off_code)
            } else {
                LogisticsActivity.start(activity, order.id)
            }
        }
        // tv_refund and tv_refund_goods both run the same refund call with the loaded order.
        tv_refund.setOnClickListener {
            OrderUtils.refund(activity,order)
        }
        tv_refund_goods.setOnClickListener {
            OrderUtils.refund(activity,order)
        }
        tv_evaluation.setOnClickListener {
            AddEvaluationActivity.start(activity, order)
        }
        tv_copy.setOnClickListener {
            BaseUtils.copy(activity, order.order_sn)
        }
        ll_chat.setOnClickListener {
            ChatUtils.chatOrder(activity,order)
        }
    }

    private lateinit var order: OrderBean

    /**
     * The choice is matched by its label string. Each label in the list must stay exactly the same
     * as its branch in the when, or picking it does nothing.
     */
    private fun pay(order: OrderBean) {
        BaseUtils.showBottomSheet(
            activity, "", arrayListOf(
                "微信支付", "支付宝支付", "余额支付"
            ), { sheet, _, _, str ->
                sheet.dismiss()
                when (str) {
                    "微信支付" -> {
                        wxPay(order)
                    }
                    "支付宝支付" -> {
                        aliPay(order)
                    }
                    "余额支付" -> {
                        balance(order)
                    }
                }
            }
        ).show()
    }

    private fun wxPay(order: OrderBean) {
        // Sends order_sn and pay_money to the WeChat pay call. The result comes back later through
        // payResponse.
        WxPay.getWxPay().pay(activity, order.order_sn, "示例商城", order.pay_money, object :
            WxPay.WxCallBack {
            override fun payResponse(code: Int) {
                // A response of ERR_OK is treated as success, and every other value counts as failure.
                if (code == BaseResp.ErrCode.ERR_OK) {
                    ToastUtils.showShort("支付成功")
                    // On success, posts ORDER_DSH for this order and reloads, so the page shows
                    // the status the server now reports.
                    Bus.send(EventOrderBean(AppConfig.ORDER_DSH, order.id))
                    onResume()
                } else {
                    ToastUtils.showShort("支付失败")
                }
            }

        })
    }

    private fun aliPay(order: OrderBean) {
        // Of the four callbacks, only onSuccess posts an event and reloads. onDeeling and
        // onFailure show the same failure message, and onCancel shows its own.
        AliPay(activity).payV2(
            order.pay_money, "示例商城", order.order_sn, object : AliPay.AlipayCallBack {
                override fun onCancel() {
                    ToastUtils.showShort("取消支付")
                }

                override fun onDeeling() {
                    ToastUtils.showShort("支付失败")
                }

                override fun onFailure(msg: String?) {
                    ToastUtils.showShort("支付失败")
                }

                override fun onSuccess() {
                    ToastUtils.showShort("支付成功")
                    Bus.send(EventOrderBean(AppConfig.ORDER_DSH, order.id))
                    onResume()
                }

            }
        )
    }

    private fun balance(order: OrderBean) {
        launchNet(
            RetrofitClient.instance.create(GoodsApi::class.java)
                .payByBalanceAsync(order_sn = order.order_sn),
            object : NetCallBack<String>(dialog = dialog("支付中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("支付成功")
                    Bus.send(EventOrderBean(AppConfig.ORDER_DSH, order.id))
                    onResume()
                }

                // The default error handling runs first. Then the server's message is shown, or
                // the fixed failure text when the message is null.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message ?: "支付失败")
                }
            },
            scope
        )
    }

    /**
     * All seven buttons are hidden first, so buttons left over from an earlier status do not stay
     * visible after a reload. For example, ORDER_DSH shows only confirm, logistics and
     * refund-goods. A status matching no branch leaves every button hidden, and ORDER_YWC or
     * ORDER_YQX hide the whole ll_bt container.
     */
    private fun initBt(status: Int) {
        gone(
            tv_pay, tv_cancel, tv_refund, tv_confirm, tv_look_logistics, tv_refund_goods,
            tv_evaluation
        )
        when (status) {
            AppConfig.ORDER_DFK -> {
                visible(tv_pay, tv_cancel)
            }
            AppConfig.ORDER_DFH -> {
                visible(tv_refund)
            }
            AppConfig.ORDER_DSH -> {
                visible(tv_confirm, tv_look_logistics, tv_refund_goods)
            }
            AppConfig.ORDER_DPJ -> {
                visible(tv_evaluation)
            }
            AppConfig.ORDER_YWC -> {
                gone(ll_bt)
            }
            AppConfig.ORDER_YQX -> {
                gone(ll_bt)
            }
        }
    }
}
