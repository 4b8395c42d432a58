/*
 * Shows a paged list of orders with one status, or of refund orders, and lets the user act on each
 * one. loadData fetches a page into list, notifyData flattens every order into adapter rows, and
 * loadFinished receives the server's last page number. Item and child clicks open detail,
 * logistics, evaluation or refund screens, or run order actions through OrderUtils; cancel and
 * confirm reload from page 1 when they finish. An order event on the bus, or a successful WeChat,
 * Alipay or balance payment, also reloads from page 1.
 */
package com.sydenex.user.main.ui.order

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.sydenex.user.AppConfig.ORDER_ALL
import com.sydenex.user.AppConfig.REFUND_ALL
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.api.OrderApi
import com.sydenex.user.core.R
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.BaseListFragment
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.order.OrderAdapter
import com.sydenex.user.main.bean.EventOrderBean
import com.sydenex.user.main.bean.MultiOrderBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.ui.evaluation.AddEvaluationActivity
import com.sydenex.user.main.ui.mine.PlatformServiceActivity
import com.sydenex.user.main.ui.order.logistics.DeliveryActivity
import com.sydenex.user.main.ui.order.logistics.LogisticsActivity
import com.sydenex.user.main.ui.refund.RefundOrderDetailActivity
import com.sydenex.user.pay.alipay.AliPay
import com.sydenex.user.pay.wxpay.WxPay
import com.sydenex.user.utils.BaseUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.jetbrains.anko.startActivity

class OrderFragment : BaseListFragment() {
    /**
     * Read from the arguments set by getInstance, falling back to ORDER_ALL. REFUND_ALL switches
     * the fragment to the refund endpoint and to refund_id for navigation.
     */
    private val type: Int by lazy { arguments?.getInt("type", ORDER_ALL) ?: ORDER_ALL }
    private val api: OrderApi by lazy { RetrofitClient.getInstance().create(OrderApi::class.java) }

    /**
     * Holds every order loaded so far across pages; adapter rows are always rebuilt from this
     * list, never patched in place.
     */
    private val list: ArrayList<OrderBean> = arrayListOf()
    override val mAdapter: OrderAdapter = OrderAdapter()
    /**
     * With refresh, currentPage is reset to 1 and the list is cleared on success before appending.
     * Without it, the page is appended: with 20 orders held and a page of 10 returned, the list
     * grows to 30 and all rows are rebuilt.
     */
    override fun loadData(refresh: Boolean) {
        if (refresh) currentPage = 1
        val job = if (type == REFUND_ALL) {
            api.getReundingOrderAsync(page = currentPage)
        } else {
            api.getOrderListAsync(status = type, page = currentPage)
        }
        launchNet(job, object : NetCallBack<Page<OrderBean>>() {
            override fun onSuccess(result: Page<OrderBean>) {
                if (refresh) list.clear()
                list.addAll(result.data)
                notifyData()
                loadFinished(result.last_page)
            }
        }, scope)
    }


    override fun setListener() {
        // Any EventOrderBean reloads from page 1. registerInBus files the subscription under this
        // fragment.
        Bus.observe<EventOrderBean>().subscribe {
            loadData(true)
        }.registerInBus(this)
        // Positions index the flattened rows, and each row carries its whole order, so header,
        // goods and footer rows all open the same order.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (type == REFUND_ALL) {
                RefundOrderDetailActivity.start(mContext, mAdapter.data[position].order.refund_id)
            } else OrderDetailActivity.start(mContext, mAdapter.data[position].order.id)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_cancel -> {//取消订单
                    val id = mAdapter.data[position].order.id
                    OrderUtils.cancelOrder(id, activity as BaseActivity) {
                        loadData(true)
                    }
                }
                R.id.tv_service -> {//客服
                    requireActivity().startActivity<PlatformServiceActivity>()
                }
                R.id.tv_look_logistics -> {
                    // Orders with method 2 show a QR code of the write-off code instead of
                    // logistics. Refund lists pass refund_id with the "refund" kind.
                    if (mAdapter.data[position].order.method == 2) {
                        OrderUtils.showQrCode(mContext as BaseActivity, mAdapter.data[position].order.write_off_code)
                    } else if (type == REFUND_ALL) {
                        LogisticsActivity.start(mContext, mAdapter.data[position].order.refund_id, "refund")
                    } else LogisticsActivity.start(mContext, mAdapter.data[position].order.id)
                }
                R.id.tv_confirm -> {//确认订单
                    val id = mAdapter.data[position].order.id
                    OrderUtils.confirmOrder(id, activity as BaseActivity) {
                        loadData(true)
                    }
                }
                R.id.tv_pay -> {
                    pay(mAdapter.data[position].order)
                }
                R.id.tv_look_order -> {
                    if (type == REFUND_ALL) {
                        RefundOrderDetailActivity.start(mContext, mAdapter.data[position].order.refund_id)
                    } else OrderDetailActivity.start(mContext, mAdapter.data[position].order.id)
                }
                R.id.tv_refund, R.id.tv_refund_goods -> {
                    OrderUtils.refund(mContext, mAdapter.data[position].order)
                }
                R.id.tv_evaluation -> {
                    AddEvaluationActivity.start(mContext, mAdapter.data[position].order)
                }
                R.id.tv_delivery -> {
                    DeliveryActivity.start(mContext, mAdapter.data[position].order.refund_id)
                }
                R.id.tv_cancel_refund -> {
                    OrderUtils.cancelRefund(mContext as BaseActivity, mAdapter.data[position].order.refund_id) {
                    }
                }
                R.id.tv_apply_again -> {
                    OrderUtils.reRefund(activity as BaseActivity, mAdapter.data[position].order.refund_id) {
                    }
                }
            }
        }
    }

    /**
     * 选择支付方式
     */
    private fun pay(order: OrderBean) {
        // The when below matches tag against these same label strings, so changing a label here
        // means changing its branch too.
        BaseUtils.showBottomSheet(mContext, "", arrayListOf("微信支付", "支付宝支付", "余额支付"), { dialog, view, index, tag ->
            dialog.dismiss()
            when (tag) {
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
        }).show()
    }

    /**
     * 余额支付
     */
    private fun balance(order: OrderBean) {
        // Pays by balance using order_sn while the "支付中" dialog is shown. On error, the base
        // handling runs first, then a toast shows the server message or a fallback text.
        launchNet(RetrofitClient.getInstance().create(GoodsApi::class.java).payByBalanceAsync(order_sn = order.order_sn), object : NetCallBack<String>(dialog = dialog("支付中")) {
            override fun onError(e: RequestException) {
                super.onError(e)
                ToastUtils.showShort(e.message ?: "支付失败")
            }

            override fun onSuccess(result: String) {
                ToastUtils.showShort("支付成功")
                loadData(true)
            }
        }, scope)
    }

    /**
     * 阿里支付
     */
    private fun aliPay(order: OrderBean) {
        // Only onSuccess reloads the list. onDeeling and onFailure both report failure, and
        // onCancel reports a cancelled payment.
        AliPay(activity).payV2(order.pay_money, "万店通", order.order_sn, object : AliPay.AlipayCallBack {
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
                loadData(true)
            }
        })
    }

    /**
     * 微信支付
     */
    private fun wxPay(order: OrderBean) {
        WxPay.getWxPay().pay(mContext, order.order_sn, "万店通", order.pay_money, object : WxPay.WxCallBack {
            override fun payResponse(code: Int) {
                // Only result code ERR_OK counts as paid; any other code shows failure and the list is
                // not reloaded.
                if (code == BaseResp.ErrCode.ERR_OK) {
                    ToastUtils.showShort("支付成功")
                    loadData(true)
                } else {
                    ToastUtils.showShort("支付失败")
                }
            }
        })
    }

    /**
     * Returns a vertical LinearLayoutManager; initViewAfterView also assigns its own manager and
     * the adapter directly.
     */
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        // Adds 12dp of horizontal padding, converted to pixels, with no vertical padding.
        recyclerView.setPadding(ConvertUtils.dp2px(12f), 0, ConvertUtils.dp2px(12f), 0)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    /**
     * Builds one header row (type 1), one row per goods item (type 2), then a footer row: type 5
     * in refund lists, else type 3. An order with 2 goods yields 4 rows: 1, 2, 2, 3. The adapter
     * data is cleared first, so rows from earlier pages are not duplicated.
     */
    private fun notifyData() {
        mAdapter.data.clear()
        list.forEach {
            mAdapter.addData(MultiOrderBean(1, it, null))
            it.order_goods.forEach { o ->
                mAdapter.addData(MultiOrderBean(2, it, o))
            }
            mAdapter.addData(MultiOrderBean(if (type == REFUND_ALL) 5 else 3, it, null))
        }
    }

    companion object {
        /**
         * Stores type in the fragment arguments, which the framework keeps when it recreates the
         * fragment, so the lazy type survives recreation.
         */
        fun getInstance(type: Int): OrderFragment {
            return OrderFragment().apply {
                arguments = bundleOf("type" to type)
            }
        }
    }
}
