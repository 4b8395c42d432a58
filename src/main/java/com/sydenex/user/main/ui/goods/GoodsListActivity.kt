/*
 * Shows a paged product list whose query is built from launch extras, the search box text, the
 * brands ticked in a bottom sheet and the chosen sort. Extras are read lazily from the intent,
 * while the sort fields and the brand selections are mutable state that every loadData call reads
 * afresh. initViewAfterView wires the header and brand sheet and fetches the brand list
 * asynchronously. Header clicks, the sort popups and the sheet's buttons change that state and
 * then trigger a reload. A toggle swaps the list between a two-column grid and a single column.
 */
package com.sydenex.user.main.ui.goods

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.goods.BrandAdapter
import com.sydenex.user.main.adapter.goods.GoodsListAdapter
import com.sydenex.user.main.bean.BrandBean
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.utils.PopUtils

class GoodsListActivity : BaseListActivity() {

    private val keyword: String? by lazy {
        intent.getStringExtra("keyword")
    }
    /**
     * Falls back to -1 when the extra is missing; start always puts it, with -1 as its own
     * default, so -1 is sent whenever no coupon was given.
     */
    private val coupon_id: Int by lazy {
        intent.getIntExtra("coupon_id", -1)
    }
    private val cid: Int by lazy {
        intent.getIntExtra("cid", 0)
    }
    /**
     * start never puts shop_id, so a list opened through start always queries AppConfig.SHOP_ID.
     */
    private val shop_id: Int by lazy {
        intent.getIntExtra("shop_id", AppConfig.SHOP_ID)
    }
    private val is_top: Int by lazy {
        intent.getIntExtra("is_top", -1)
    }
    private val headView: View by lazy {
        View.inflate(activity, R.layout.layout_goods_head, null)
    }
    private val brandView: View by lazy {
        View.inflate(activity, R.layout.bottomsheet_brand, null)
    }
    /**
     * Created on first access, which happens in initBrandView, so the sheet's content view is set
     * before any show call.
     */
    private val brandDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(
            activity, R.style.CustomBottomSheetDialogTheme
        ).apply {
            // 默认完全展开
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // 收起时跳过折叠状态
            behavior.skipCollapsed = true
        }
    }

    /**
     * 1 means the list is currently a two-column grid (the initial layoutManager), 2 means a
     * single column; the click handler flips it.
     */
    private var layoutType = 1
    private val brandAdapter = BrandAdapter()
    override val mAdapter: GoodsListAdapter = GoodsListAdapter()
    /**
     * An empty field is the default "综合" order; order_sort is sent with it either way.
     */
    private var order_field = ""
    private var order_sort = "asc"

    /**
     * Clears before adding so a repeat call replaces the brands instead of appending, which also
     * drops any is_sel flags on the old items.
     */
    private fun getBrand() {
        launchNet(
            RetrofitClient.instance.create(GoodsApi::class.java)
                .getUserBrandAsync(categoryId = cid),
            object : NetCallBack<List<BrandBean>>(false) {
                override fun onSuccess(result: List<BrandBean>) {
                    brandAdapter.data.clear()
                    brandAdapter.addData(result)
                }
            }, scope
        )
    }

    private fun initBrandView() {
        brandView.findViewById<RecyclerView>(com.sydenex.user.core.R.id.recyclerview).apply {
            layoutManager = GridLayoutManager(this@GoodsListActivity, 2)
            adapter = brandAdapter

        }
        brandDialog.setCanceledOnTouchOutside(true)
        brandDialog.setContentView(brandView)
        brandView.findViewById<TextView>(R.id.tv_close).setOnClickListener {
            brandDialog.dismiss()
        }
        // Unticks every brand, redraws the grid, then reloads from page 1 with an empty brand
        // filter.
        brandView.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            for (item in brandAdapter.data) {
                item.is_sel = false
            }
            brandAdapter.notifyDataSetChanged()
            loadData(true)
            brandDialog.dismiss()
        }
        // Reloads from page 1 using whatever items currently have is_sel set.
        brandView.findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            loadData(true)
            brandDialog.dismiss()
        }
    }

    /**
     * The two-column decoration matches the default GridLayoutManager(…, 2); initBrandView must
     * run before the brand header can open the sheet.
     */
    override fun initViewAfterView() {
        super.initViewAfterView()
        setSearchToolbar("商品搜索")
        llContain.addView(headView)
        searchView.setText(keyword)
        smartRefreshView.setBackgroundColor(ColorUtils.string2Int("#F2F2F7"))
        recyclerView.addItemDecoration(decoration2)
        initBrandView()
        getBrand()
    }

    /**
     * A refresh resets currentPage to 1; otherwise the current value of currentPage is requested
     * unchanged.
     */
    override fun loadData(refresh: Boolean) {
        if (refresh) {
            currentPage = 1
        }
        // Collects ids of ticked brands, e.g. brands 3, 5 and 8 with 3 and 8 ticked give [3, 8];
        // the list is empty when nothing is ticked or brands have not loaded yet.
        val brandIds = ArrayList<Int>()
        if (brandAdapter.data.isNotEmpty()) {
            for (item in brandAdapter.data) {
                if (item.is_sel) {
                    brandIds.add(item.id)
                }
            }
        }
        launchNet(
            RetrofitClient.instance.create(GoodsApi::class.java)
                .getGoodsListAsync(
                    shopId = shop_id,
                    page = currentPage,
                    isTop = is_top,
                    keyword = searchView.textEx,
                    categoryId = cid,
                    brandId = brandIds,
                    orderField = order_field,
                    couponId = coupon_id,
                    orderSort = order_sort
                ),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    // On refresh page 1 replaces the list; other pages are appended after the
                    // existing items.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    /**
     * Kept as fields so removeItemDecoration can detach the same instances that were added.
     */
    private val decoration1 = GridSpacingItemDecoration(1, 12, true)
    private val decoration2 = GridSpacingItemDecoration(2, 10, true)

    override fun setListener() {
        findViewById<ImageView>(R.id.img_change).setOnClickListener {
            // Removing both first leaves exactly one decoration attached whichever layout was
            // active.
            recyclerView.apply {
                removeItemDecoration(decoration1)
                removeItemDecoration(decoration2)
            }
            // From two columns: shows ic_dlpx, switches to one column with 12 spacing on white;
            // the else branch restores two columns with 10 spacing on #F2F2F7.
            if (layoutType == 1) {
                headView.findViewById<ImageView>(R.id.img_change)
                    .setImageResource(R.mipmap.ic_dlpx)
                layoutType = 2
                mAdapter.changeLayout(1)
                recyclerView.layoutManager = GridLayoutManager(activity, 1)
                smartRefreshView.setBackgroundColor(ColorUtils.string2Int("#FFFFFF"))
                recyclerView.addItemDecoration(decoration1)
            } else {
                headView.findViewById<ImageView>(R.id.img_change)
                    .setImageResource(R.mipmap.ic_slpx)
                layoutType = 1
                mAdapter.changeLayout(2)
                recyclerView.layoutManager = GridLayoutManager(activity, 2)
                smartRefreshView.setBackgroundColor(ColorUtils.string2Int("#F2F2F7"))
                recyclerView.addItemDecoration(decoration2)
            }
        }

        headView.findViewById<LinearLayout>(R.id.ll_comprehensive).setOnClickListener {
            // Each choice sets order_field and order_sort, resets the sales label to "销量" and then
            // calls initData.
            PopUtils.showPopupSort(activity, it, object : PopUtils.OnPopSortClick {

                // Empty field with "asc" restores the default order.
                override fun onClickCommon() {
                    findViewById<TextView>(R.id.tv_comprehensive).text = "综合"
                    order_sort = "asc"
                    order_field = ""
                    findViewById<TextView>(R.id.tv_sales).text = "销量"
                    initData()
                }

                override fun onClickPriceAsc() {
                    findViewById<TextView>(R.id.tv_comprehensive).text = "价格从低到高"
                    order_sort = "asc"
                    order_field = "price"
                    findViewById<TextView>(R.id.tv_sales).text = "销量"
                    initData()
                }

                // Sends field "price" with "desc"; the ascending choice differs only in direction
                // and label.
                override fun onClickPriceDesc() {
                    findViewById<TextView>(R.id.tv_comprehensive).text = "价格从高到低"
                    order_sort = "desc"
                    order_field = "price"
                    findViewById<TextView>(R.id.tv_sales).text = "销量"
                    initData()
                }
            })
        }

        headView.findViewById<LinearLayout>(R.id.ll_sales).setOnClickListener {
            // Each choice in the sales popup sets the sort field and its direction, for example
            // "sell_count" with "desc"; closing the popup without a choice keeps the sort.
            PopUtils.showPopupSales(activity, it, object : PopUtils.OnPopSalesClick {
                // Sales choices reset the comprehensive label to "综合" so the header shows one
                // active sort at a time.
                override fun onClickSalesHigh() {
                    order_field = "sell_count"
                    findViewById<TextView>(R.id.tv_sales).text = "销量由高到低"
                    findViewById<TextView>(R.id.tv_comprehensive).text = "综合"
                    order_sort = "desc"
                    initData()
                }

                override fun onClickSalesLow() {
                    order_field = "sell_count"
                    findViewById<TextView>(R.id.tv_sales).text = "销量由低到高"
                    findViewById<TextView>(R.id.tv_comprehensive).text = "综合"
                    order_sort = "asc"
                    initData()
                }
            })
        }

        // Opening the sheet alone does not filter; the list reloads only through its reset or
        // commit buttons.
        headView.findViewById<LinearLayout>(R.id.ll_brand).setOnClickListener {
            brandDialog.show()

        }
    }

    /**
     * Two columns, consistent with layoutType starting at 1 and decoration2 added in
     * initViewAfterView.
     */
    override fun layoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, 2)
    }

    companion object {
        /**
         * keyword defaults to an empty string rather than null, so the lazy keyword is non-null
         * when started here; shop_id is never put.
         */
        fun start(context: Context, cid: Int, is_top: Int = -1, keyword: String = "", coupon_id: Int = -1) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("cid", cid)
            intent.putExtra("keyword", keyword)
            intent.putExtra("coupon_id", coupon_id)
            intent.putExtra("is_top", is_top)
            context.startActivity(intent)
        }
    }
}
