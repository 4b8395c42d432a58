/*
 * Shows one product's detail page for normal, flash-sale or group-buy goods, with the variant
 * picked by the "type" extra passed to start. initView wires the toolbar share button, the
 * browse-time counter, the sections for each type, the banner and the recommendation grid.
 * initData fetches the detail request that matches the type, fills the page and then calls
 * initSpec to wire the spec bottom sheet. In that sheet, tag taps set spec1 and spec2,
 * setSpecPrice turns them into spec_id, and the confirm button sends it to order confirmation or
 * the cart depending on buy_type. A Timer raises use_time every second; onResume zeroes it and
 * onStop uploads it.
 */
package com.sydenex.user.main.ui.goods

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.load16Round
import com.sydenex.user.api.CartApi
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.chat.ChatUtils
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.jshare.JShareUtil
import com.sydenex.user.main.adapter.ImageBannerAdapter
import com.sydenex.user.main.adapter.activies.GroupUserAdapter
import com.sydenex.user.main.adapter.goods.GoodsGridAdapter
import com.sydenex.user.main.adapter.goods.GoodsSpecAdapter
import com.sydenex.user.main.bean.CollectBean
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.GroupUserBean
import com.sydenex.user.main.ui.activities.CouponsActivity
import com.sydenex.user.main.ui.evaluation.EvaluationActivity
import com.sydenex.user.main.ui.mine.ShopInfoActivity
import com.sydenex.user.utils.BaseUtils
import com.sydenex.user.widget.ExplorerWebViewChromeClient
import com.sydenex.user.widget.MyBottomSheetDialog
import com.zhpan.bannerview.BannerViewPager

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_goods_detail.*
import kotlinx.android.synthetic.main.layout_coupons.view.*
import kotlinx.android.synthetic.main.layout_goods_spec.view.*

import org.jetbrains.anko.startActivity

class GoodsDetailActivity : BaseActivity() {
    companion object {
        /**
         * Puts id, type and source_id into the intent. The lazy readers below fall back to 0 for
         * id and source_id, and to AppConfig.NORMAL for type, when an extra is missing.
         */
        fun start(context: Context, type: Int, id: Int, source_id: Int = 0) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            intent.putExtra("source_id", source_id)
            context.startActivity(intent)
        }
    }


    /**
     * Assigned only in initData's onSuccess. getPriceByType, initSpec, setSpecPrice and several
     * click handlers read it, so they depend on that request having succeeded. The share button
     * checks isInitialized first.
     */
    private lateinit var mGoodsInfo: GoodsDetailBean
    /**
     * Stays null until Glide finishes loading product_cover in getShareBitmap, so sharing before
     * then passes null to the share dialog.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Seconds counted by browseTimerTask. onResume sets it to 0, a successful upload sets it to
     * -1, and recordBrowsingTime sends nothing while it is 0 or below.
     */
    internal var use_time = 0//停留时间
    private val api: GoodsApi by lazy {
        RetrofitClient.instance.create(GoodsApi::class.java)
    }
    private val id by lazy {
        intent.getIntExtra("id", 0)
    }
    private val source_id by lazy {
        intent.getIntExtra("source_id", 0)
    }
    //商品类型：普通、秒杀、拼团
    private val type by lazy {
        intent.getIntExtra("type", AppConfig.NORMAL)
    }

    /**
     * Selects the detail request by type: NORMAL uses getGoodsInfoAsync, SECKILL uses
     * killDetailAsync, and any other value falls through to groupDetailAsync. Because it is lazy,
     * the call object is created once, when initData first reads it.
     */
    private val asyn by lazy {
        if (type == AppConfig.NORMAL) {
            api.getGoodsInfoAsync(goodsId = id)
        } else if (type == AppConfig.SECKILL) {
            api.killDetailAsync(killId = id)
        } else {
            api.groupDetailAsync(groupId = id)
        }
    }


    private val reAdapter = GoodsGridAdapter()

    //规格
    internal val specDialog by lazy {
        // One sheet serves plain buying, adding to cart and joining a group. buy_type and
        // groupbuy_id, set before show(), decide what its confirm button does.
        val dialog = MyBottomSheetDialog(this, R.style.BottomSheetDialog)
        dialog.setContentView(specView)
        dialog
    }
    private val specView by lazy {
        View.inflate(activity, R.layout.layout_goods_spec, null)
    }

    //参团用户
    private val groupView by lazy {
        // Reuses the coupons layout with a new title. It lists every joinable group, backed by
        // groupAllAdapter.
        val view = View.inflate(activity, R.layout.layout_coupons, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "可参与的拼单"
        view
    }
    internal val groupDialog by lazy {
        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        dialog.setContentView(groupView)
        dialog
    }

    /**
     * Feeds the inline list on the page, which getGroupUserList fills with at most four entries.
     * groupAllAdapter below keeps the full list for the dialog.
     */
    private val groupAdapter = GroupUserAdapter()

    internal val groupAllAdapter = GroupUserAdapter()

    private var mCountDownTimer: CountDownTimer? = null

    /**
     * -1 means no existing group is being joined. tv_buy resets it to -1, a tap on a group row
     * sets it, and toOrderConfirm passes it on.
     */
    internal var groupbuy_id = -1

    /**
     * 获取拼团列表
     */
    private fun getGroupUserList() {
        // Both adapters are cleared before refilling, so repeated calls do not duplicate rows.
        // With 6 groups returned, groupAllAdapter gets all 6 and groupAdapter gets the first 4.
        // The inline list is hidden when num is 0.
        launchNet(api.unionUserAsync(groupId = id),
            object : NetCallBack<GroupUserBean>() {
                override fun onSuccess(result: GroupUserBean) {
                    tv_group_nums.text = String.format("%d人正在拼单", result.num)
                    if (result.num == 0) {
                        gone(groupRecycler)
                    } else {
                        visible(groupRecycler)
                    }
                    groupAdapter.data.clear()
                    groupAllAdapter.data.clear()
                    groupAllAdapter.addData(result.list)
                    for (data in result.list) {
                        if (groupAdapter.data.size < 4) {
                            groupAdapter.addData(data)
                        }
                    }
                }
            }, scope)
    }

    /**
     * Picks the per-spec price field for the current type. NORMAL and any unknown type use price.
     */
    private fun getPrice(specInfo: GoodsDetailBean.SpecInfo): String {
        return when (type) {
            AppConfig.SECKILL -> specInfo.kill_price
            AppConfig.GROUP -> specInfo.group_price
            else -> specInfo.price
        }
    }

    /**
     * For NORMAL it shows one price when min_price equals max_price and a range otherwise, e.g.
     * min 10 and max 25 give "10-25". An unrecognised type yields an empty string.
     */
    private fun getPriceByType(): String {
        return when (type) {
            AppConfig.NORMAL -> {
                if (mGoodsInfo.min_price == mGoodsInfo.max_price) {
                    mGoodsInfo.price
                } else {
                    "${mGoodsInfo.min_price}-${mGoodsInfo.max_price}"
                }
            }
            AppConfig.SECKILL -> mGoodsInfo.kill_price
            AppConfig.GROUP -> mGoodsInfo.group_price
            else -> ""
        }
    }

    /**
     * Loads the image asynchronously and keeps the decoded bitmap for sharing. onLoadCleared does
     * nothing, so the last bitmap stays referenced.
     */
    private fun getShareBitmap(url: String) {
        Glide.with(activity).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                shareBitmap = resource
            }
        })
    }

    private fun initBanner() {
        // The adapter, lifecycle owner and click listener are set before create() builds the
        // banner. The images arrive later through refreshData in initData. A page click opens the
        // large-image viewer over goods_img at that index.
        bannerView.setAdapter(ImageBannerAdapter())
        bannerView.setLifecycleRegistry(lifecycle)
        bannerView.setOnPageClickListener(object : BannerViewPager.OnPageClickListener {
            override fun onPageClick(clickedView: View, position: Int) {
                BaseUtils.showBigImage(activity, mGoodsInfo.goods_img, position)
            }
        })
        bannerView.create()
    }

    /**
     * 商品不同 对应显示也不同
     */
    private fun initByGoodsType() {
        // SECKILL and GROUP make tv_add_cart invisible, not gone, so only buying is offered. GROUP
        // also wires both group lists and fetches them at once using the id extra, without waiting
        // for the detail request.
        when (type) {
            AppConfig.NORMAL -> {
                //普通商品（可参与优惠券、可评论）
                visible(ll_yhq, ll_evaluation, ll_goods_other_info)
            }
            AppConfig.SECKILL -> {
                //秒杀商品（可评论）
                invisible(tv_add_cart)
                tv_activity_name.text = "秒杀活动"
                visible(ll_evaluation, ll_goods_other_info, rl_activity)
                rl_activity.setBackgroundResource(R.mipmap.bg_seckill)
            }
            AppConfig.GROUP -> {
                //拼团商品（不可参与优惠券、可评论）
                invisible(tv_add_cart)
                tv_activity_name.text = "拼团活动"
                visible(
                    ll_evaluation, ll_goods_other_info, rl_activity,
                    ll_group_user
                )
                groupRecycler.layoutManager = LinearLayoutManager(activity)
                groupRecycler.adapter = groupAdapter
                tv_buy.text = "发起拼团"
                initGroupView()
                getGroupUserList()
            }
        }
    }

    private fun initGroupView() {
        // Dialog rows set groupbuy_id, close the group dialog and open the spec sheet, so the user
        // picks a spec for the group they join. Inline rows open the spec sheet directly.
        groupView.recyclerView.layoutManager = LinearLayoutManager(activity)
        groupView.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                1,
                10, true
            )
        )
        groupView.recyclerView.adapter = groupAllAdapter
        groupAllAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = groupAllAdapter.data[position]
                groupbuy_id = bean.groupbuy_id
                groupDialog.dismiss()
                specDialog.show()
            }
        })
        groupAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = groupAllAdapter.data[position]
                groupbuy_id = bean.groupbuy_id
                specDialog.show()
            }
        })
    }

    private fun initRecommend() {
        // Three-column grid with spacing 6 for recommended goods, filled by setRecommendGoods.
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 6, false))
        recyclerView.adapter = reAdapter

    }

    private fun initSpec() {
        // The header starts with the type-level price and the overall stock. setSpecPrice replaces
        // both once a spec combination matches.
        specView.img_goods.load16Round(mGoodsInfo.product_cover)
        specView.tv_price.text = String.format("￥%s", getPriceByType())
        specView.tv_spec1.text = mGoodsInfo.spec_name1
        specView.tv_spec2.text = mGoodsInfo.spec_name2
        specView.tv_inventory.text = String.format("库存：%s", mGoodsInfo.stock)
        specView.mFlowLayout1.setMaxSelectCount(1)
        specView.mFlowLayout2.setMaxSelectCount(1)
        specView.mFlowLayout1.adapter = GoodsSpecAdapter(activity, mGoodsInfo.spec1_list)
        specView.mFlowLayout2.adapter = GoodsSpecAdapter(activity, mGoodsInfo.spec2_list)
        // Tapping the spec1 value that is already chosen selects it again, so one tag stays
        // selected. A new value swaps the image to its spec_img, or to product_cover when that is
        // empty, then re-prices.
        specView.mFlowLayout1.setOnTagClickListener { _, position, _ ->
            if (spec1 == mGoodsInfo.spec1_list[position].spec_value) {
                specView.mFlowLayout1.adapter.setSelectedList(position)
            } else {
                if (TextUtils.isEmpty(mGoodsInfo.spec1_list[position].spec_img)) {
                    specView.img_goods.load16Round(mGoodsInfo.product_cover)
                } else {
                    specView.img_goods.load16Round(mGoodsInfo.spec1_list[position].spec_img)
                }
                spec1 = mGoodsInfo.spec1_list[position].spec_value
                setSpecPrice()
            }
            true
        }
        // Every spec2 tap records the value and re-prices, whether or not it changed.
        specView.mFlowLayout2.setOnTagClickListener { _, position, _ ->
            if (spec2 == mGoodsInfo.spec2_list[position].spec_value) {
                specView.mFlowLayout2.adapter.setSelectedList(position)
            }
            spec2 = mGoodsInfo.spec2_list[position].spec_value
            setSpecPrice()
            true
        }
        // With no second spec and exactly one value in the first, that value is chosen up front so
        // the user can confirm without tapping.
        if (specView.mFlowLayout2.adapter.count <= 0 && specView.mFlowLayout1.adapter.count == 1) {
            specView.mFlowLayout1.adapter.setSelectedList(0)
            // Same image fallback as the tag listener: spec_img when present, otherwise the
            // product cover.
            if (TextUtils.isEmpty(mGoodsInfo.spec1_list[0].spec_img)) {
                specView.img_goods.load16Round(mGoodsInfo.product_cover)
            } else {
                specView.img_goods.load16Round(mGoodsInfo.spec1_list[0].spec_img)
            }
            spec1 = mGoodsInfo.spec1_list[0].spec_value
            setSpecPrice()
        }
        specView.img_jia.setOnClickListener { jia() }
        specView.img_jian.setOnClickListener { jian() }
        // spec_id of -1 means no combination has matched yet. The stock check reads the displayed
        // text, so it blocks only when that text is exactly "库存：0". A successful confirm dismisses
        // the sheet after starting the order or cart request.
        specView.bt_commit.setOnClickListener {
            when {
                spec_id == -1 -> ToastUtils.showShort("请选择规格")
                specView.tv_inventory.text.toString() == "库存：0" -> ToastUtils.showShort("库存不足")
                else -> {
                    if (buy_type == AppConfig.BUY) {
                        toOrderConfirm()
                    } else {
                        addCart()
                    }
                    specDialog.dismiss()
                }
            }
        }
    }

    /**
     * Reads the quantity back from tv_num and caps it at 99.
     */
    private fun jia() {
        var num = Integer.parseInt(specView.tv_num.text.toString())
        num = if (num >= 99) {
            99
        } else {
            num + 1
        }
        specView.tv_num.text = num.toString()
    }

    /**
     * Reads the quantity from tv_num and never lets it go below 1.
     */
    private fun jian() {
        var num = Integer.parseInt(specView.tv_num.text.toString())
        num = if (num <= 1) {
            1
        } else {
            num - 1
        }
        specView.tv_num.text = num.toString()
    }

    /**
     * 记录商品停留时间
     */
    private fun recordBrowsingTime() {
        // Nothing is sent when no seconds have been counted. On success use_time becomes -1, so
        // nothing is resent until the counter climbs above 0 again.
        if (use_time <= 0) {
            return
        }
        launchNet(api.recordBrowsingTimeAsync(goodsId = id, duration = use_time),
            object : NetCallBack<String>(false) {
                override fun onSuccess(result: String) {
                    use_time = -1
                }
            })
    }

    /**
     * ll_hd is shown first and hidden again only for NORMAL. SECKILL shows the countdown only when
     * status equals AppConfig.ACTIVITY_CSZ and buy_status is 1. Every other SECKILL case disables
     * tv_buy and tv_spec and shows the status text.
     */
    private fun setActivityData(result: GoodsDetailBean) {
        visible(ll_hd)
        when (type) {
            AppConfig.NORMAL -> {
                //普通商品
                gone(ll_hd)
            }
            AppConfig.SECKILL -> {
                //秒杀商品
                tv_activity_tip1.text = String.format("秒杀时间内最多购买次数：%s", result.time_frequency)
                tv_activity_tip2.text = String.format("活动期间最多购买次数：%s", result.date_frequency)
                tv_activity_tip3.text = String.format(
                    "活动时间：%s 至 %s %s-%s", result.start_date, result.end_date,
                    result.start_time, result.end_time
                )
                gone(tv_activity_tip4)
                tv_activity_state.text = result.status_txt
                tv_activity_price.text = result.kill_price
                tv_cost_price.text = String.format("原价：%s", result.cost_price)
                if (result.status == AppConfig.ACTIVITY_CSZ) {
                    if (result.buy_status == 1) {
                        tv_buy_status2.text = result.buy_status_txt
                        tv_down_time.text = ""
                        //秒杀走起了
                        mCountDownTimer = startTimer(result.surplus_second.toLong() * 1000)
                    } else {
                        tv_buy_status2.text = result.buy_status_txt
                        tv_down_time.text = String.format(
                            "抢购时间：%s-%s", result.start_time,
                            result.end_time
                        )
                        tv_buy.setBackgroundResource(R.drawable.bg_no_buy)
                        tv_buy.text = result.buy_status_txt
                        tv_buy.isEnabled = false
                        tv_spec.isEnabled = false
                    }
                } else {
                    tv_buy.setBackgroundResource(R.drawable.bg_no_buy)
                    tv_buy.text = result.status_txt
                    tv_buy.isEnabled = false
                    tv_spec.isEnabled = false
                }

            }
            AppConfig.GROUP -> {
                //拼团商品
                tv_activity_tip1.text = String.format("拼团人数：%s", result.number)
                tv_activity_tip2.text = String.format("团购时效：%s", result.shixiao)
                tv_activity_tip3.text = String.format("活动期间限购数量：%s", result.limit_number)
                tv_activity_tip4.text = String.format(
                    "活动时间：%s 至 %s ", result.start_date,
                    result.end_date
                )
                tv_cost_price.text = String.format("原价：%s", result.cost_price)
                tv_activity_price.text = result.group_price
                tv_buy_status.text = result.status_txt
                // For group goods, any status other than 1 disables buying and spec selection and
                // shows status_txt on the button.
                if (result.status != 1) {
                    tv_buy.setBackgroundResource(R.drawable.bg_no_buy)
                    tv_buy.text = result.status_txt
                    tv_buy.isEnabled = false
                    tv_spec.isEnabled = false
                }
            }
        }
    }

    private fun setCollectStatus(status: Int) {
        // 0 means not collected; any other value shows the collected text and icon.
        if (status == 0) {
            tv_collect.text = "收藏"
            img_collect.setImageResource(R.mipmap.ic_collect_false)
        } else {
            tv_collect.text = "已收藏"
            img_collect.setImageResource(R.mipmap.ic_collect_true)
        }
    }

    /**
     * 设置商品描述
     */
    private fun setGoodsDes(content: String) {
        // Adds a width-limiting style to every "<img" tag so images scale down to the WebView
        // width. The base URL is null, so the HTML loads with no origin.
        webView.loadDataWithBaseURL(
            null,
            content.replace("<img", "<img style=\"max-width:100%;height:auto\""),
            "text/html",
            "utf-8",
            null
        )
    }

    private fun setRecommendGoods(result: GoodsDetailBean) {
        val recommend_list = result.recommend_list
        // The section stays hidden when the list is null or empty. Rows are appended, not
        // replaced.
        if (recommend_list != null && recommend_list.isNotEmpty()) {
            visible(ll_recommend, recyclerView)
            reAdapter.addData(recommend_list)
        }
    }

    private fun setSpecPrice() {
        // Chooses the spec table for the type, using the same fallback to group as asyn. When
        // spec_name2 is empty only spec1 has to match; otherwise both values must match. Each
        // match overwrites price, stock and spec_id, so the last matching entry wins. If nothing
        // matches, spec_id keeps its previous value.
        val list = if (type == AppConfig.NORMAL) {
            mGoodsInfo.spec_info
        } else if (type == AppConfig.SECKILL) {
            mGoodsInfo.kill_spec
        } else {
            mGoodsInfo.group_spec
        }
        for (info in list) {
            if (TextUtils.isEmpty(mGoodsInfo.spec_name2)) {
                //没有第二种规格
                if (info.spec1_value == spec1) {
                    specView.tv_price.text = String.format("￥%s", getPrice(info))
                    specView.tv_inventory.text = String.format("库存：%s", info.stock)
                    spec_id = info.id
                }
            } else {
                if (info.spec1_value == spec1 && info.spec2_value == spec2) {
                    specView.tv_price.text = String.format("￥%s", getPrice(info))
                    specView.tv_inventory.text = String.format("库存：%s", info.stock)
                    spec_id = info.id
                }
            }
        }
    }

    /**
     * Set only by setSpecPrice; -1 until a combination matches.
     */
    private var spec_id = -1
    /**
     * Chosen tag values, empty until the user taps or initSpec preselects a value.
     */
    private var spec1 = ""
    private var spec2 = ""
    /**
     * tv_add_cart switches this to CART, and tv_buy sets it back to BUY before opening the sheet.
     */
    private var buy_type = AppConfig.BUY

    /**
     * 开启定时器 --秒杀商品
     */
    private fun startTimer(time: Long): CountDownTimer {
        // Ticks once per second and shows the remaining time through BaseUtils.stringForTime.
        // onFinish leaves the last text in place.
        val countDownTimer: CountDownTimer = object : CountDownTimer(time, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                tv_down_time.text = String.format(
                    "距结束：%s",
                    BaseUtils.stringForTime(millisUntilFinished)
                )
            }

            override fun onFinish() {

            }

        }
        countDownTimer.start()
        return countDownTimer
    }

    private fun toOrderConfirm() {
        // goods_id comes from the loaded detail, and the quantity is parsed from tv_num at the
        // moment of confirming.
        OrderConfirmActivity.start(
            activity, type, mGoodsInfo.goods_id, spec_id,
            Integer.parseInt(specView.tv_num.text.toString()), source_id, groupbuy_id
        )
    }

    /**
     * 添加购物车
     */
    private fun addCart() {
        // A fresh CartApi is created on each call. The dialog shows while the request runs.
        val api = RetrofitClient.instance.create(CartApi::class.java)
        launchNet(
            api.addCartAsync(
                goods_id = id, specprice_id = spec_id,
                source_id = source_id, num = Integer.parseInt(specView.tv_num.text.toString())
            ), object : NetCallBack<String>(dialog = dialog("添加中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("添加成功")
                }
            }, scope
        )
    }

    private fun collect() {
        // The server's reply decides the new state: its message is toasted and is_collect drives
        // the icon, so the UI follows whatever the server returns.
        launchNet(api.collectAsync(sourceId = source_id, goodsId = mGoodsInfo.goods_id), object : NetCallBack<CollectBean>() {
            override fun onSuccess(result: CollectBean) {
                ToastUtils.showShort(result.msg)
                setCollectStatus(result.is_collect)
            }
        }, scope)
    }

    /**
     * Runs its task on a background thread. The task posts each increment to the UI thread, so
     * use_time only changes on the main thread.
     */
    private val browseTimer by lazy {
        Timer()
    }

    private val browseTimerTask by lazy {
        object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    use_time++
                }
            }
        }
    }

    override fun initData() {
        // On success it stores the detail and tags it with the type as a string, starts loading
        // the share bitmap and fills the banner, prices, counts and sections. It then wires the
        // spec sheet through initSpec, and showSuccess comes last.
        launchNet(asyn, object : NetCallBack<GoodsDetailBean>() {
            override fun onSuccess(result: GoodsDetailBean) {
                mGoodsInfo = result
                mGoodsInfo.goods_type = type.toString()
                getShareBitmap(mGoodsInfo.product_cover)
                bannerView.refreshData(result.goods_img as MutableList<Nothing>)
                tv_goods_price.text = getPriceByType()
                tv_goods_name.text = result.goods_name
                tv_inventory.text = String.format("库存：%s", result.stock)
                tv_sales.text = String.format("销量：%s", result.sell_count)
                tv_old_price.text = String.format("原价：¥%s", result.cost_price)
                setActivityData(result)
                tv_comment_num.text = String.format("商品评价(%s)", result.comm_count)
                tv_comment_rate.text = result.comment_rate + "%"
                setCollectStatus(result.is_collect)
                setRecommendGoods(result)
                setGoodsDes(result.goods_content)
                initSpec()
                showSuccess()
            }
        }, scope)
    }

    override fun initView() {
        setToolbar("商品详情")
        registerLoadingLoadsir()
        // The right toolbar text is cleared and replaced by the share icon.
        toolbarRight.setBackgroundResource(R.mipmap.ic_share)
        toolbarRight.text = ""
        toolbarRight.setOnClickListener {
            // Nothing to share until the goods detail has arrived.
            if (!::mGoodsInfo.isInitialized) return@setOnClickListener
            JShareUtil.showShareDialog(
                activity, id,
                mGoodsInfo.goods_name,
                mGoodsInfo.share_url,
                shareBitmap,
                mGoodsInfo.product_cover, getPriceByType()
            )
        }
        // Starts counting immediately and then every 1000 ms. onDestroy cancels the timer.
        browseTimer.schedule(browseTimerTask, 0, 1000)
        initByGoodsType()
        initBanner()
        initRecommend()
        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)
    }

    /**
     * Stops the browse timer and any running flash-sale countdown so they stop touching this
     * activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        browseTimer.cancel()
        mCountDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Each visible stretch is counted from zero, and onStop uploads it.
        use_time = 0
    }

    override fun onStop() {
        super.onStop()
        // Uploads the seconds counted since the last onResume.
        recordBrowsingTime()
    }

    override fun setListener() {
        ll_evaluation.setOnClickListener {
            EvaluationActivity.start(activity, mGoodsInfo.goods_id)
        }
        tv_spec.setOnClickListener {
            specDialog.show()
        }
        ll_shop.setOnClickListener {
            startActivity<ShopInfoActivity>()
        }
        ll_group_user.setOnClickListener {
            groupDialog.show()
        }
        ll_chat.setOnClickListener {
            ChatUtils.chatGoods(activity, mGoodsInfo)
        }
        ll_collect.setOnClickListener {
            collect()
        }
        tv_buy.setOnClickListener {
            // The main buy button clears any group chosen earlier, so it starts a plain purchase
            // or a new group rather than joining one.
            groupbuy_id = -1
            buy_type = AppConfig.BUY
            specDialog.show()
        }
        tv_add_cart.setOnClickListener {
            buy_type = AppConfig.CART
            specDialog.show()
        }
        ll_yhq.setOnClickListener {
            CouponsActivity.start(activity, 3, goods_id = id)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

}
