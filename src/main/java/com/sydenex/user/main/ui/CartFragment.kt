/*
 * Shows the user's shopping cart as a pull-to-refresh list with per-line quantity buttons,
 * select-all, a running total, checkout and bulk delete. When the cart is empty it shows a
 * two-column grid of goods under a header instead. The server holds the cart, so the list reloads
 * on every resume, on pull-to-refresh and after each delete or quantity change. Selection lives in
 * the cart adapter's checkList as row positions. Bus events and the select-all box recompute the
 * total from those positions, and an edit toggle swaps the buy bar for the delete bar.
 */
package com.sydenex.user.main.ui

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CartApi
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseFragment
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.HomeAdapter
import com.sydenex.user.main.adapter.cart.CartAdapter
import com.sydenex.user.main.bean.EventCartBean
import com.sydenex.user.main.bean.EventCartPayBean
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.ui.goods.OrderConfirmActivity
import com.xzwzz.raisebook.core.utils.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_cart.*

class CartFragment : BaseFragment() {

    // Edit mode chooses between the buy bar and the delete bar; a successful delete also resets it
    // to false.
    private var is_edit = false
    private val api: CartApi by lazy {
        RetrofitClient.getInstance().create(CartApi::class.java)
    }
    // One shared loading dialog: updateNum shows it, and getData's onComplete or updateNum's
    // onError dismisses it, so it stays up across a quantity change and the reload that follows.
    private val dialog: QMUITipDialog by lazy { getDialog("更新中") }

    // Cart ids handed to the order confirmation screen; each buy tap clears it first, so earlier
    // selections don't carry over.
    private val idsList = arrayListOf<Int>()

    override fun getLayoutId() = R.layout.fragment_cart

    override fun initData() {

        // Loads the first page of goods with isTop = 1 into the empty-state grid, replacing any
        // rows it already held.
        launchNet(this, RetrofitClient.getInstance().create(GoodsApi::class.java)
            .getGoodsListAsync(page = 1, isTop = 1), object : NetCallBack<Page<GoodsDetailBean>>() {

            override fun onSuccess(result: Page<GoodsDetailBean>) {
                goodsAdapter.data.clear()
                goodsAdapter.addData(result.data)
            }

        }, scope)
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, head_view)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // One column with 12 spacing including edges; the empty-state grid below uses two columns
        // with 10 without edges.
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(1, 12, true))
        mRecyclerView.adapter = mAdapter
        // The cart arrives as one whole list with no paging, so only pull-to-refresh is enabled.
        mSmartRefreshLayout.setEnableLoadMore(false)

        emptyRecycler.layoutManager = GridLayoutManager(mContext, 2)
        emptyRecycler.addItemDecoration(GridSpacingItemDecoration(2, 10, false))
        emptyRecycler.adapter = goodsAdapter
        // The header is added once here, while initData only replaces the data rows.
        goodsAdapter.addHeaderView(View.inflate(mContext, R.layout.head_cart_empty, null))


    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the cart matches the server each time the fragment comes
        // back.
        getData()
    }

    override fun setListener() {
        mSmartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            // Clearing the selection first means getData finds no checked ids to restore after a
            // refresh, and ref = true also unticks select-all.
            mAdapter.checkList.clear()
            getData(true)
        })
        Bus.bus.ofType(EventCartBean::class.java)
            .subscribe {
                // The select-all box is ticked only when the number of checked rows equals the row
                // count; for example, 3 rows with 3 checked ticks it.
                check.isChecked = mAdapter.data.size == mAdapter.checkList.size
                setAllPrice()
            }.registerInBus(this)

        Bus.bus.ofType(EventCartPayBean::class.java)
            .subscribe {
                mAdapter.checkList.clear()
            }.registerInBus(this)

        tv_edit.setOnClickListener {
            is_edit = !is_edit
            if (is_edit) {
                tv_edit.text = "完成"
                ll_buy.visibility = View.GONE
                ll_edit.visibility = View.VISIBLE
            } else {
                tv_edit.text = "编辑"
                ll_buy.visibility = View.VISIBLE
                ll_edit.visibility = View.GONE
            }
        }

        tv_del.setOnClickListener { delCart() }
        check.setOnClickListener { checkAll() }
        // Checkout needs at least one checked row; checked positions are mapped to cart ids before
        // the confirmation screen opens.
        tv_buy.setOnClickListener {
            idsList.clear()
            if (mAdapter.checkList.size == 0) {
                ToastUtils.showShort("请选择商品")
                return@setOnClickListener
            }
            mAdapter.checkList.forEach {
                idsList.add(mAdapter.data[it].id)
            }
            OrderConfirmActivity.start(mContext, idsList)

        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.img_reduce -> {
                    // Both buttons pass the row's cart id and its current quantity, converted with
                    // toInt; jian and jia apply the bounds.
                    jian(mAdapter.data[position].id, mAdapter.data[position].num.toInt())
                }

                R.id.img_add -> {
                    jia(mAdapter.data[position].id, mAdapter.data[position].num.toInt())
                }


            }

        }
    }

    /**
     * 全选,全不选
     */
    private fun checkAll() {

        // Toggle: if every row is checked the selection is cleared, otherwise every index is
        // added, and then the total is recomputed.
        if (mAdapter.data.size == mAdapter.checkList.size) {
            mAdapter.checkList.clear()
            mAdapter.notifyDataSetChanged()
            check.isChecked = false
        } else {
            mAdapter.checkList.clear()
            mAdapter.data.forEachIndexed { index, goodsDetailBean ->
                mAdapter.checkList.add(index)
            }
            mAdapter.notifyDataSetChanged()
            check.isChecked = true
        }
        setAllPrice()

    }

    /**
     * 获取所有选择商品的总价
     */
    private fun setAllPrice() {
        var allPrice = 0.0
        // Sum of price times quantity for checked rows, e.g. 12.5 × 2 plus 3 × 1 gives 28.00; shown
        // with two decimals.
        mAdapter.checkList.forEach {
            allPrice += mAdapter.data[it].price.toDouble() * mAdapter.data[it].num.toDouble()
        }
        tv_all_price.text = String.format("%.2f", allPrice)
        tv_buy.text = String.format("结算(%s)", mAdapter.checkList.size)
        tv_sel_num.text = mAdapter.checkList.size.toString()

    }

    // 获取购物车列表 smartRefreshLayout.finishRefresh() 主要写在onComplete里面
    private fun getData(ref: Boolean = false) {
        // Reloads the whole list; checkList holds adapter positions, so the checked lines are
        // found again by cart id once the reloaded list may be reordered or shorter.
        launchNet(this, api.getCartListAsync(), object : NetCallBack<List<GoodsDetailBean>>(false) {
            override fun onSuccess(result: List<GoodsDetailBean>) {
                // Only a pull-to-refresh unticks select-all; plain reloads leave the box as it
                // was.
                if (ref) check.isChecked = false
                emptyRecycler.visibility = View.GONE
                ll_content.visibility = View.VISIBLE
                // Ids must be read before data.clear(), because checkList indexes the old list.
                // For example, old position 0 holds id 7 and the new list is [5, 7], so checkList
                // becomes [1].
                val checkedIds = mAdapter.checkList.map { mAdapter.data[it].id }
                mAdapter.data.clear()
                mAdapter.addData(result)
                mAdapter.checkList.clear()
                result.forEachIndexed { index, goods -> if (goods.id in checkedIds) mAdapter.checkList.add(index) }
                setAllPrice()
            }

            // Closes the shared dialog left open by updateNum and ends the refresh animation.
            override fun onComplete() {
                super.onComplete()
                if (dialog.isShowing) dialog.dismiss()
                if (view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)!=null) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
                }
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // Code 220 is treated as an empty cart: the goods grid replaces the list and both
                // rows and selection are cleared.
                if (e.code == 220) {
                    // 购物车为空
                    emptyRecycler.visibility = View.VISIBLE
                    ll_content.visibility = View.GONE
                    mAdapter.data.clear()
                    mAdapter.checkList.clear()
                    mAdapter.notifyDataSetChanged()
                }
            }
        }, scope)
    }

    // 删除购物车
    private fun delCart() {
        // With nothing selected it only shows a toast, and no request is sent.
        if (mAdapter.checkList.size == 0) {
            ToastUtils.showShort("请选择商品")
            return
        }
        val ids = arrayListOf<Int>()
        mAdapter.checkList.forEach {
            ids.add(mAdapter.data[it].id)
        }
        launchNet(this, api.delCartAsync(id = ids), object :
            NetCallBack<String>(dialog = dialog("删除中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("移除成功")
                mAdapter.checkList.clear()
                check.isChecked = false
                // On success it leaves edit mode the same way the edit toggle's off branch does,
                // and then reloads the cart.
                is_edit = false
                tv_edit.text = "编辑"
                ll_buy.visibility = View.VISIBLE
                ll_edit.visibility = View.GONE
                getData()
            }
        }, scope)
    }

    // 购物车商品数量+1
    private fun jia(id: Int, n: Int) {
        // Upper bound 99: 98 becomes 99, and 99 sends no request.
        if (n == 99) return
        updateNum(id, if (n < 99) n + 1 else 99)

    }

    // 购物车商品数量-1
    private fun jian(id: Int, n: Int) {
        // Lower bound 1: 2 becomes 1, and 1 sends no request.
        if (n == 1) return
        updateNum(id, if (n > 1) n - 1 else 1)
    }

    // 更新数量
    private fun updateNum(id: Int, num: Int) {
        // On success the dialog stays open until the following getData's onComplete dismisses it;
        // on error it is closed here.
        dialog.show()
        launchNet(this, api.updateNumAsync(id = id, num = num), object : NetCallBack<String>() {
            override fun onSuccess(result: String) {
                getData()
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                dialog.dismiss()
            }

        }, scope)

    }

    // Only delegates to the superclass.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    // Created with the fragment, so initView and the listeners can use it directly; its checkList
    // holds row positions into its data.
    private val mAdapter: CartAdapter = CartAdapter()
    private val goodsAdapter: HomeAdapter = HomeAdapter()
}
