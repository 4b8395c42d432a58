/*
 * Confirms an order before payment: it reads either a single-product purchase or a list of cart
 * ids from the launching Intent, asks GoodsApi for a quote through confirmOrderAsync, and shows
 * the address, shop, goods, freight, coupons, points and totals. Each change to the delivery
 * method, coupon or points updates a field and calls initData again, so the server recomputes the
 * quote with the current choices. The buy button creates the order once, through
 * addOrderQuickAsync or addOrderCartAsync, and stores pay_sn, order_id and pay_money before
 * handing off to the checked payment option. Later presses skip creation and pay the stored order.
 * Every payment outcome goes through payResult, which decides whether to leave the page.
 */
package com.sydenex.user.main.ui.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.accessId
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.ChooseIntegralAdapter
import com.sydenex.user.main.adapter.activies.CouponsAdapter
import com.sydenex.user.main.adapter.order.OrderGoodsAdapter
import com.sydenex.user.main.bean.AddressBean
import com.sydenex.user.main.bean.EventCartPayBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.bean.OrderConfirmBean
import com.sydenex.user.main.ui.mine.ShopInfoActivity
import com.sydenex.user.main.ui.mine.address.AddressActivity
import com.sydenex.user.pay.alipay.AliPay
import com.sydenex.user.pay.wxpay.WxPay

import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.android.synthetic.main.activity_order_confirm.*
import kotlinx.android.synthetic.main.layout_coupons.view.*

import org.jetbrains.anko.startActivity

/**
 * 订单确认
 */
class OrderConfirmActivity : BaseActivity() {
    /**
     * type chooses between the single-item request and the cart request in both initData and
     * addOrderQuick; it falls back to AppConfig.BUY when the extra is absent.
     */
    private val type by lazy { intent.getIntExtra("type", AppConfig.BUY) }

    private val goods_type by lazy { intent.getIntExtra("goods_type", AppConfig.NORMAL) }

    private val source_id by lazy { intent.getIntExtra("source_id", 0) }

    private val goods_id by lazy { intent.getIntExtra("goods_id", 0) }

    /**
     * Defaults to -1, matching the default in start, and is forwarded unchanged to
     * addOrderQuickAsync.
     */
    private val groupbuy_id by lazy { intent.getIntExtra("groupbuy_id", -1) }

    private val specprice_id by lazy { intent.getIntExtra("specprice_id", 0) }

    private val num by lazy { intent.getIntExtra("num", 1) }

    //购物车id
    private val shopcart_ids by lazy { intent.getIntegerArrayListExtra("shopcart_ids") }

    /**
     * Each start overload writes "type" so the activity knows which extras to read. The first
     * writes only the single-item extras and the second only shopcart_ids, so the extras read by
     * the other path stay at their getIntExtra defaults.
     */
    companion object {

        fun start(
            context: Context,
            goods_type: Int,
            goods_id: Int,
            specprice_id: Int,
            num: Int,
            source_id: Int,
            groupbuy_id: Int = -1
        ) {
            val intent = Intent(context, OrderConfirmActivity::class.java)
            intent?.putExtra("type", AppConfig.BUY)
            intent?.putExtra("goods_type", goods_type)
            intent?.putExtra("goods_id", goods_id)
            intent?.putExtra("specprice_id", specprice_id)
            intent?.putExtra("num", num)
            intent?.putExtra("source_id", source_id)
            intent?.putExtra("groupbuy_id", groupbuy_id)
            context?.startActivity(intent)
        }

        /**
         * Cart checkout; when no ids are given, an empty list is sent as shopcart_ids.
         */
        fun start(
            context: Context, shopcart_ids: ArrayList<Int> = arrayListOf()
        ) {
            val intent = Intent(context, OrderConfirmActivity::class.java)
            intent?.putExtra("type", AppConfig.CART)
            intent?.putExtra("shopcart_ids", shopcart_ids)
            context?.startActivity(intent)
        }
    }

    /**
     * couponsView and integralView inflate the same layout_coupons but each gets its own dialog,
     * adapter and listeners; initIntegralView retitles the second one.
     */
    private val couponsView by lazy { View.inflate(activity, R.layout.layout_coupons, null) }
    private val couponsDialog by lazy {
        BottomSheetDialog(
            this,
            R.style.BottomSheetDialog
        ).apply {
            setContentView(couponsView)
        }
    }
    private val integralView by lazy {
        View.inflate(
            activity,
            R.layout.layout_coupons,
            null
        )
    }
    private val integralDialog by lazy {
        BottomSheetDialog(
            this,
            R.style.BottomSheetDialog
        ).apply {
            setContentView(integralView)
        }
    }
    /**
     * 1 is the default and is set by rb_kd, and only this value makes the address mandatory in
     * addOrderQuick; 2 is set by rb_zt, which hides the address and freight rows and shows the
     * shop address instead.
     */
    private var method: Int = 1
    /**
     * Both values are sent unchanged in every quote and order request until the user picks an
     * option from the matching sheet.
     */
    private var coupon_id: Int = -1
    private var integral_reduce: String = "0"
    /**
     * -1 marks that no address has been taken yet; initData adopts the server's address only while
     * this is -1, and setAddress overwrites it.
     */
    private var address_id: Int = -1
    /**
     * Stays empty until an order is created. Whether it is empty decides if the buy button creates
     * an order or only retries payment; order_id and pay_money are filled in the same callback.
     */
    private var pay_sn: String = ""
    private var order_id: Int = -1
    private var pay_money: String = ""
    private val goodsAdapter by lazy { OrderGoodsAdapter() }
    private val couponsAdapter by lazy { CouponsAdapter() }
    private val integralAdapter by lazy { ChooseIntegralAdapter() }
    private val api by lazy {
        RetrofitClient.getInstance().create(
            GoodsApi::class.java
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_order_confirm

    /**
     * Both sheet lists are wired before any quote arrives, so the adapters that initData refills
     * already back their RecyclerViews.
     */
    override fun initView() {
        setToolbar("确认订单")
        registerLoadingLoadsir()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 0, false));
        recyclerView.adapter = goodsAdapter

        initCouponsView()
        initIntegralView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches AddressActivity.start(activity, 1) in setListener; cancelled
        // results, missing data and other codes are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) when (requestCode) {
            1 -> {
                gone(tv_hint_address)
                visible(rl_address)
                val addressBean = data.getSerializableExtra("address") as AddressBean
                // setAddress also sets address_id, so later quotes no longer replace the chosen
                // address with the server's default.
                setAddress(addressBean)
            }
        }
    }

    override fun setListener() {
        // Each control that changes a pricing input calls initData afterwards, so the totals shown
        // always come from a fresh server quote.
        rb_kd.setOnClickListener {
            method = 1
            visible(
                ll_address, ll_freight
            )
            gone(ll_shop_address)
            initData()
        }
        rb_zt.setOnClickListener {
            method = 2
            gone(
                ll_address, ll_freight
            )
            visible(ll_shop_address)
            initData()
        }
        ll_shop_address.setOnClickListener {
            startActivity<ShopInfoActivity>()
        }

        ll_address.setOnClickListener {
            AddressActivity.start(activity, 1)
        }


        ll_integral.setOnClickListener {
            // The points sheet opens only when the last quote returned at least one option;
            // otherwise only the toast is shown.
            if (integralAdapter.data.size == 0) {
                ToastUtils.showShort("积分不足1000，无法使用")
                return@setOnClickListener
            }
            integralDialog.show()
        }
        ll_coupons.setOnClickListener {
            if (couponsAdapter.data.size > 0) {
                couponsDialog.show()
            } else {
                ToastUtils.showShort("暂无可用优惠券或未达到优惠券使用条件")
            }
        }
        tv_buy.setOnClickListener {
            addOrderQuick()
        }
    }

    /**
     * Builds one of two confirmOrderAsync calls from the current method, integral_reduce and
     * coupon_id. The cart variant sends shopcart_ids in place of the goods, spec and count fields.
     */
    override fun initData() {
        val deferred = if (type == AppConfig.BUY) {
            api.confirmOrderAsync(
                goodsType = goods_type, goodsId = goods_id, specpriceId = specprice_id, goodsNum = num,
                method = method, integralReduce = integral_reduce, couponId = coupon_id
            )
        } else {
            api.confirmOrderAsync(
                shopcartIds = shopcart_ids, integralReduce = integral_reduce, method = method, couponId = coupon_id
            )
        }
        launchNet(this, deferred, object : NetCallBack<OrderConfirmBean>() {
            override fun onSuccess(result: OrderConfirmBean) {
                showSuccess()
                // An address id of 0 means the server returned no usable address, so the hint
                // asking the user to pick one is shown instead. The server sends its default
                // address, which is taken only while no address is shown, so a picked one stays.
                if (result.address_list.id == 0) {
                    gone(rl_address)
                    visible(tv_hint_address)
                } else if (address_id == -1) {
                    visible(rl_address)
                    gone(tv_hint_address)
                    address_id = result.address_list.id
                    setAddress(result.address_list)
                }
                tv_shop_contact.text = result.shop_name
                tv_shop_address.text = result.shop_address
                tv_shop_phone.text = result.shop_mobile
                tv_shop_name.text = result.shop_name
                // Each list is cleared before addData, so a repeated quote replaces the goods,
                // coupon and points rows instead of appending to them.
                goodsAdapter.data.clear()
                goodsAdapter.addData(result.goods_list)
                // Zero or negative freight shows the free-shipping label; for example, 12.5 is
                // shown as ¥12.5.
                if (result.total_freight <= 0) tv_freight.text = "包邮"
                else tv_freight.text = String.format("¥%s", result.total_freight.toString())
                couponsAdapter.data.clear()
                couponsAdapter.addData(result.coupon_list)
                integralAdapter.data.clear()
                integralAdapter.addData(result.shop_integral)
                tv_all_num1.text = result.goods_num
                tv_all_num.text = result.goods_num
                // Updated only when coupon_money is positive, so otherwise the previous text
                // remains.
                if (result.coupon_money > 0) tv_coupons.text =
                    String.format("¥ %s", result.coupon_money.toString())
                tv_all_money1.text = result.total_price.toString()
                tv_all_money.text = result.total_price.toString()
            }
        }, scope)
    }

    /**
     * Picking a coupon stores its coupon_id, asks for a new quote that includes it, and closes the
     * sheet.
     */
    private fun initCouponsView() {
        couponsView.recyclerView.layoutManager = LinearLayoutManager(activity)
        couponsView.recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true));
        couponsView.recyclerView.adapter = couponsAdapter
        couponsView.img_close.setOnClickListener {
            couponsDialog.dismiss()
        }
        couponsAdapter.setOnItemClickListener { _, _, i ->
            coupon_id = couponsAdapter.data[i].coupon_id
            initData()
            couponsDialog.dismiss()
        }
    }

    /**
     * Picking a points option stores its integral value as integral_reduce and shows its money as
     * a deduction, so money "10" shows "-10元". It then asks for a new quote and closes the sheet.
     */
    private fun initIntegralView() {
        integralView.tv_title.text = "使用积分"
        integralView.recyclerView.layoutManager = LinearLayoutManager(activity)
        integralView.recyclerView.adapter = integralAdapter
        integralView.img_close.setOnClickListener {
            integralDialog.dismiss()
        }
        integralAdapter.setOnItemClickListener { _, _, i ->
            integral_reduce = integralAdapter.data[i].integral
            tv_integral.text =
                String.format("-%s元", integralAdapter.data[i].money)
            initData()
            integralDialog.dismiss()
        }
    }

    /**
     * Passes the stored order number and amount to WxPay; the result arrives asynchronously in
     * payResponse.
     */
    private fun wxPay(order_sn: String, price: String) {
        WxPay.getWxPay().pay(this, order_sn, "万店通", price, object :
            WxPay.WxCallBack {
            override fun payResponse(errorCode: Int) {
                // errorCode ERR_OK is treated as success. The page closes only in that case, after the
                // result page is started.
                if (errorCode == BaseResp.ErrCode.ERR_OK) {
                    payResult(R.mipmap.bg_pay_success, "支付成功")
                    finish()
                } else {
                    payResult(R.mipmap.bg_pay_fail, "支付失败")
                }
            }
        })
    }


    /**
     * Only one of the three radio buttons is acted on. If none is checked, nothing happens, but
     * pay_sn remains set, so the next press retries payment without creating a new order.
     */
    private fun choosePayType() {
        when {
            rb_wx.isChecked -> {
                wxPay(pay_sn, pay_money)
            }
            rb_ali.isChecked -> {
                aliPay(pay_sn, pay_money)
            }
            rb_balance.isChecked -> {
                balance(pay_sn)
            }
        }
    }

    /**
     * Pays the created order from the account balance, using a progress dialog while the request
     * runs.
     */
    private fun balance(order_sn: String) {
        launchNet(this, api.payByBalanceAsync(order_sn = order_sn), object :
            NetCallBack<String>(dialog = dialog("支付中")) {
            override fun onSuccess(result: String) {
                payResult(R.mipmap.bg_pay_success, "支付成功")
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // super.onError runs first, then the result goes to payResult with the server
                // message or a fallback text. A server message never equals the success literal,
                // so it is treated as a failure.
                payResult(R.mipmap.bg_pay_fail, e.message ?: "支付失败")
            }
        }, scope)
    }

    /**
     * Every callback except onSuccess reports a failure image; onCancel carries its own message,
     * while onDeeling and onFailure share the generic one.
     */
    private fun aliPay(order_sn: String, price: String) {
        AliPay(this).payV2(price, "万店通", order_sn, object :
            AliPay.AlipayCallBack {
            override fun onCancel() {
                payResult(R.mipmap.bg_pay_fail, "取消支付")
            }

            override fun onDeeling() {
                payResult(R.mipmap.bg_pay_fail, "支付失败")
            }

            override fun onFailure(msg: String?) {
                payResult(R.mipmap.bg_pay_fail, "支付失败")
            }

            override fun onSuccess() {
                payResult(R.mipmap.bg_pay_success, "支付成功")
            }
        })
    }

    private fun payResult(resID: Int, msg: String) {
        // Success is detected by exact comparison with the literal message text. For example, a
        // cancelled payment of non-NORMAL goods keeps the page open, and pay_sn is kept for
        // another attempt.
        if (msg == "支付成功" || goods_type == AppConfig.NORMAL) {
            //非普通商品支付失败时留在本页，允许重新支付
            OrderPayResultActivity.start(
                activity,
                order_id,
                resID,
                msg
            )
            // Before this page closes, GoodsDetailActivity is also closed, so the result page
            // opened just above leads back past the product page.
            ActivityUtils.finishActivity(GoodsDetailActivity::class.java)
            finish()
        }
    }

    /**
     * Creates the order on the first press and starts payment; after that, the stored pay_sn makes
     * later presses go straight to choosePayType.
     */
    private fun addOrderQuick() {
        if (method == 1) {
            // For delivery method 1, accessId checks address_id with the given prompt; when it
            // yields null, submission stops here.
            accessId(address_id, "请选择收货地址") ?: return
        }
        if (!TextUtils.isEmpty(pay_sn)) {
            choosePayType()
        } else launchNet(
            this, if (type == AppConfig.BUY)
                api.addOrderQuickAsync(
                    goodsId = goods_id, specpriceId = specprice_id, addressId = address_id,
                    orderType = goods_type, num = num, remark = et_note.text.toString(), couponId = coupon_id,
                    method = method, sourceId = source_id, integralReduce = integral_reduce,
                    groupbuyId = groupbuy_id
                ) else api.addOrderCartAsync(
                shopcartIds = shopcart_ids, addressId = address_id, remarkInfo = et_note.text.toString(),
                integralReduce = integral_reduce, method = method, couponId = coupon_id
            ), object : NetCallBack<OrderBean>(dialog = dialog("订单提交中")) {
                override fun onSuccess(result: OrderBean) {
                    // Cart orders post an EventCartPayBean on the Bus before payment starts.
                    if (type == AppConfig.CART)
                        Bus.send(EventCartPayBean())
                    // The three values are stored before choosePayType, which reads pay_sn and
                    // pay_money, and before payResult, which passes order_id.
                    pay_sn = result.pay_sn
                    order_id = result.order_id
                    pay_money = result.pay_money
                    choosePayType()
                }
            }, scope
        )
    }

    /**
     * Keeps address_id in step with the address shown. The province, city, area and street parts
     * are joined with no separators between them.
     */
    private fun setAddress(address: AddressBean) {
        address_id = address.id
        tv_name.text = address.consignee
        tv_phone.text = address.mobile
        tv_address.text = String.format(
            "%s%s%s%s", address.province_text,
            address.city_text, address.area_text, address.address
        )
    }
}
