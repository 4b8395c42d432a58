/*
 * Shows one coupon tab, choosing the request from the "type" argument: claimable coupons for a
 * goods id, or the user's own coupons. The arguments come from the bundle built by getInstance and
 * are read lazily. The list reloads in full on every resume and after every successful claim.
 * Tapping a coupon that is already claimed (is_receive == 1) opens the goods list, or closes the
 * host activity when position is 3. A tap on an unclaimed coupon's child view claims it.
 */
package com.sydenex.user.main.ui.activities

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.ActivitiesApi
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListFragment
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.activies.CouponsAdapter
import com.sydenex.user.main.bean.CouponsBean
import com.sydenex.user.main.ui.goods.GoodsListActivity

class CouponsFragment : BaseListFragment() {

    private val type by lazy {
        // The default values here match the ones getInstance writes into the bundle.
        arguments?.getString("type") ?: ""
    }
    private val goods_id by lazy {
        arguments?.getInt("goods_id", -1) ?: -1
    }
    private val position by lazy {
        arguments?.getInt("position", 0) ?: 0
    }
    private val source_id by lazy {
        arguments?.getInt("source_id", 0) ?: 0
    }
    private val api by lazy {
        RetrofitClient.getInstance().create(ActivitiesApi::class.java)
    }
    /**
     * Paging is off, so one request returns the whole list and loadFinished is always given 1 as
     * the last page.
     */
    override var openloadMore = false
    override val mAdapter: CouponsAdapter = CouponsAdapter()

    override fun layoutManager(): LinearLayoutManager =
        LinearLayoutManager(activity)


    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("优惠券")
        set12ItemDecoration()

    }


    /**
     * When type is SHOP_COUPON, the request is getCouponAsync for goods_id; any other type
     * requests getMyCouponAsync. The refresh flag affects only how the result is merged into the
     * list.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
            this,
            if (type == AppConfig.SHOP_COUPON) api.getCouponAsync(goods_id = goods_id) else RetrofitClient.getInstance()
                .create(UserApi::class.java).getMyCouponAsync(),
            object : NetCallBack<List<CouponsBean>>(false) {
                override fun onSuccess(result: List<CouponsBean>) {

                    // Clearing on refresh makes the reload replace the list instead of appending
                    // to it.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    loadFinished(1)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // The server reports an empty list as an error with this message, so the list
                    // is cleared here; otherwise coupons from before, such as one just claimed
                    // from the claimable tab, would stay on screen.
                    if (e.message == "暂无数据") {
                        mAdapter.data.clear()
                        mAdapter.notifyDataSetChanged()
                    }
                    loadFinished(1)
                }
            },
            scope
        )
    }

    override fun setListener() {
        // Whole-row taps act only on claimed coupons; tapping the row of an unclaimed coupon does
        // nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.data[position].is_receive == 1) {
                start(position)
            }
        }
        // A tap on a child view either uses a claimed coupon or claims the coupon by its id.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            if (mAdapter.data[position].is_receive == 1) {
                start(position)
            } else {
                receive(mAdapter.data[position].id)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up changes made on other screens, such as after returning
        // from the goods list.
        loadData(true)
    }

    private fun start(position: Int) {
        //跳转商品列表
        if (this.position == 3) {
            (mContext as CouponsActivity).finish()
        } else {
            // Opens the goods list for the coupon's category and passes the coupon id along with
            // it.
            GoodsListActivity.start(
                mContext,
                mAdapter.data[position].category_id,
                coupon_id = mAdapter.data[position].id
            )
        }

    }

    //领取优惠卷
    private fun receive(id: Int) {
        // Claims the coupon for the current source_id, then shows a toast and reloads so the
        // item's is_receive state updates.
        launchNet(
            this,
            api.receiveCouponAsync(coupon_id = id, source_id = source_id),
            //此处不能设为false
            object : NetCallBack<String>(dialog = dialog("领取中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("领取成功")
                    loadData(true)
                }
            },
            scope
        )

    }


    //展示使用范围
    private fun showUseRange(position: Int) {
        // Shows the coupon's use_scope_list text in a dialog with a single button that dismisses
        // it.
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setTitle("使用范围")
        builder.setMessage(mAdapter.data[position].use_scope_list)
        builder.addAction("确定") { dialog, _ -> run { dialog.dismiss() } }
        builder.create().show()
    }

    companion object {
        /**
         * goods_id defaults to -1, the same "no goods" value the lazy field falls back to.
         */
        fun getInstance(type: String, position: Int, source_id: Int, goods_id: Int = -1): CouponsFragment {
            val args = bundleOf("type" to type,
                "source_id" to source_id,
                "position" to position,
                "goods_id" to goods_id)
            return CouponsFragment().apply { arguments = args }
        }
    }

}
