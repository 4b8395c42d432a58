/*
 * Loads one paginated list of referred users, filtered by the type stored in its arguments.
 * BaseListFragment calls loadData with a refresh flag and uses its currentPage for the request.
 * Each successful page is added to mAdapter, and last_page is handed to loadFinished. A failed
 * request shows the empty view.
 */
package com.sydenex.user.main.ui.mine.spread

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.user.NetCallBack
import com.sydenex.user.api.SpreadApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListFragment
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.mine.SpreadUserAdapter
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.SpreadUserBean

class SpreadUserFragment : BaseListFragment() {

    companion object {
        fun getInstance(type: Int): SpreadUserFragment = SpreadUserFragment().apply {
            arguments = bundleOf("type" to type)
        }
    }

    /**
     * Falls back to 1 when arguments are absent or have no "type" key, so a fragment built without
     * getInstance lists type 1.
     */
    private val type:Int by lazy { arguments?.getInt("type", 1)?:1 }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("推荐人")
    }

    override fun loadData(refresh: Boolean) {
        // The first request parameter keeps its default value
        launchNet(RetrofitClient.getInstance().create(SpreadApi::class.java).spreadListAsync(page = currentPage, type = type),
            object : NetCallBack<Page<SpreadUserBean>>(false){
                // Runs on every failed request, whichever page it was for, and switches to the
                // empty view after the base handling.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(result: Page<SpreadUserBean>) {
                    // Clearing before adding makes a refresh replace the old rows instead of
                    // appending a duplicate first page after them.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            }, scope)
    }

    /**
     * Overrides the base class property, so the base list code works on this SpreadUserAdapter
     * instance.
     */
    override val mAdapter = SpreadUserAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
