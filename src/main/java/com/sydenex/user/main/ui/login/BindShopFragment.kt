/*
 * Lists nearby shops for one category inside a BindShopActivity tab, one page per call. The
 * category id goes in through the arguments bundle under "cid", set by getInstance. loadData asks
 * for the base class's currentPage filtered by that id, and passes the last page number back
 * through loadFinished.
 */
package com.sydenex.user.main.ui.login

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.ShopApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListFragment
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.shop.BindShopAdapter
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.ShopBean

class BindShopFragment : BaseListFragment() {

    /**
     * Falls back to 0 when the fragment has no arguments, for example if it is created without
     * getInstance.
     */
    private val cid: Int by lazy { arguments?.getInt("cid") ?: 0 }
    private val api: ShopApi by lazy { RetrofitClient.getInstance().create(ShopApi::class.java) }
    override val mAdapter: BindShopAdapter = BindShopAdapter()
    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        // Pages through currentPage, unlike BindRecommendShopActivity, which only asks for page 1.
        launchNet(api.nearbyShopsAsync(page = currentPage, cate_id = cid),
                object : NetCallBack<Page<ShopBean>>() {
                    override fun onSuccess(result: Page<ShopBean>) {
                        // Only a refresh drops the old rows; a load-more appends the new page
                        // under them.
                        if (refresh) mAdapter.data.clear()
                        mAdapter.addData(result.data)
                        loadFinished(result.last_page)
                    }
                }, scope
        )
    }

    companion object {
        fun getInstance(cid: Int): BindShopFragment {
            val fragment = BindShopFragment()
            // Arguments are used rather than a constructor field so the id stays in the fragment's
            // saved arguments.
            fragment.arguments = bundleOf("cid" to cid)
            return fragment
        }
    }
}
