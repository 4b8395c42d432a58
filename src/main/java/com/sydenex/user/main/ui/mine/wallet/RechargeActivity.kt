/*
 * Lets the user top up a wallet by picking a preset amount from a grid or typing one, then paying
 * through WeChat or Alipay. Preset amounts are fetched once in initData. A recharge first creates
 * an order on the server, then hands the returned pay_sn and money to the chosen payment SDK. The
 * progress dialog stays up from order creation until the order request fails or the payment
 * reports back, and a success toast closes the page.
 */
package com.sydenex.user.main.ui.mine.wallet

import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.WalletApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.checkNotEmpty
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.mine.RechargeAdapter
import com.sydenex.user.main.bean.RechargeBean
import com.sydenex.user.pay.alipay.AliPay
import com.sydenex.user.pay.wxpay.WxPay
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.android.synthetic.main.activity_recharge.*
import org.jetbrains.anko.startActivity

class RechargeActivity : BaseActivity() {


    private val api by lazy { RetrofitClient.instance.create(WalletApi::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_recharge


    /**
     * Replaces the grid's amounts with the server's preset list.
     */
    override fun initData() {
        launchNet(
            this,
            api.rechargeListAsync(),
            object : NetCallBack<List<RechargeBean>>() {
                override fun onSuccess(result: List<RechargeBean>) {
                    adapter.data.clear()
                    adapter.addData(result)
                }
            },
            scope
        )
    }

    private val adapter = RechargeAdapter()
    override fun initView() {
        setToolbar("充值")
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 12, false))
        recyclerView.adapter = adapter
    }

    override fun setListener() {
        //点击输入框
        et_money.setOnClickListener {
            // Tapping the field clears the grid selection, and tapping a tile clears the field, so
            // only one amount source looks active at a time.
            adapter.setSelPos(-1)
        }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelPos(position)
            et_money.setText("")
        }
        //点击充值
        bt_rechare.setOnClickListener {
            recharge()
        }
        bt_records.setOnClickListener { startActivity<RechargeRecordsActivity>() }
    }

    /**
     * Typed text wins over the selected tile: with tile 50 selected and 80 typed, 80 is sent, and
     * with nothing typed, 50 is sent. With neither, money stays empty, and checkNotEmpty's null
     * result ends the call before any dialog or request.
     */
    private fun recharge() {
        var money = ""
        if (adapter.position != -1)
            money = adapter.data[adapter.position].money
        if (!TextUtils.isEmpty(et_money.text.toString()))
            money = et_money.text.toString()
        if (checkNotEmpty(money, "请输入充值金额") == null) {
            return
        }
        dialog.show()
        launchNet(
            this,
            api.addRechargeAsync(money = money),
            object : NetCallBack<RechargeBean>() {
                override fun onError(e: RequestException) {
                    super.onError(e)
                    // No order, so no payment outcome will close the dialog.
                    dialog.dismiss()
                }

                override fun onSuccess(result: RechargeBean) {
                    // The channel is read from rb_wx when the order comes back, and the amount
                    // passed on is the server's money, not the local string.
                    if (rb_wx.isChecked)
                        wxPay(result.pay_sn, result.money)
                    else
                        aliPay(result.pay_sn, result.money)
                }
            },
            scope
        )
    }

    //微信充值
    private fun wxPay(order_sn: String, price: String) {
        val wxPay = WxPay.getWxPay()
        wxPay.pay(this, order_sn, "示例应用", price, object : WxPay.WxCallBack {
            override fun payResponse(code: Int) {
                LogUtils.e("微信支付 code：$code")
                dialog.dismiss()
                // Only code ERR_OK counts as success. Every other code is shown as a failure, and the
                // page stays open for a retry.
                if (code == BaseResp.ErrCode.ERR_OK) {
                    ToastUtils.showShort("充值成功")
                    finish()
                } else
                    ToastUtils.showShort("支付失败")
            }
        })
    }

    /**
     * Created on the first recharge and shared by both payment paths; every payment callback shown
     * here dismisses it.
     */
    private val dialog: QMUITipDialog by lazy { dialog("充值中") }

    //支付宝充值
    private fun aliPay(order_sn: String, price: String) {

        val aliPay = AliPay(this)
        aliPay.payV2(price, "示例应用", order_sn, object : AliPay.AlipayCallBack {
            override fun onSuccess() {
                dialog.dismiss()
                ToastUtils.showShort("充值成功")
                finish()
            }

            // Cancel and the in-progress state only close the dialog, with no toast, and the page
            // stays open.
            override fun onCancel() {
                super.onCancel()
                dialog.dismiss()
            }

            override fun onDeeling() {
                super.onDeeling()
                dialog.dismiss()
            }

            override fun onFailure(errorMsg: String?) {
                dialog.dismiss()
                ToastUtils.showShort("充值失败")
            }
        })
    }

}
