/*
 * A base fragment for a paged list whose rows can be swiped to reveal a delete button. initView
 * puts a swipe-menu RecyclerView inside a SmartRefresh layout, registers that layout with LoadSir
 * for its status views, and then shows either loading or content. Subclasses supply the adapter,
 * layout manager, loadData and delete. Refresh resets currentPage to 1 and load-more raises it
 * before calling loadData. After each fetch the subclass must call loadFinished with the last page
 * number, which ends the refresh or load-more animation and can switch to the empty view.
 * loadService is assigned in initView, so the show methods must not run before it.
 */
package com.sydenex.user.core.base

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sydenex.user.core.R
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.core.glide.GlideApp
import com.sydenex.user.core.state.callback.EmptyCallBack
import com.sydenex.user.core.state.callback.ErrorCallBack
import com.sydenex.user.core.state.callback.HttpErrorCallBack
import com.sydenex.user.core.state.callback.JsonErrorCallBack
import com.sydenex.user.core.state.callback.LoadingCallBack
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.activity_base_swipe.*
import org.jetbrains.anko.backgroundColor

abstract class BaseSwipeListFragment : BaseFragment(), OnRefreshListener,
    OnLoadMoreListener {
    protected lateinit var loadService: LoadService<*>

    /**
     * 展示空状态的view
     */
    open fun showEmpty() {
        loadService.showCallback(EmptyCallBack::class.java)
    }

    /**
     * 展示错误
     */
    open fun showError(state: Int = -1, msg: String = "") {
        if (msg.isNotEmpty()) {
            ToastUtils.showShort(msg);
        }
        // The state picks the error view: 0 shows the HTTP error, 1 shows the JSON error, and any
        // other value, including the default -1, shows the generic error.
        when (state) {
            0 -> loadService.showCallback(HttpErrorCallBack::class.java)
            1 -> loadService.showCallback(JsonErrorCallBack::class.java)
            else -> loadService.showCallback(ErrorCallBack::class.java)
        }
    }

    /**
     * 展示加载中view
     */
    open fun showLoading() {
        loadService.showCallback(LoadingCallBack::class.java)
    }

    /**
     * 展示请求成功状态
     */
    open fun showSuccess() {
        loadService.showCallback(SuccessCallback::class.java)
    }

    /**
     * 弹出Toast提示信息，并展示请求成功状态
     */
    open fun showTip(msg: String) {
        // The toast appears only for a non-empty message, but the success state is shown either
        // way.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
        loadService.showCallback(SuccessCallback::class.java)
    }

    /**
     * Built once per fragment. Every row gets a single right-side item with the delete icon, and
     * the left menu is left empty.
     */
    protected val mSwipeMenuCreator: SwipeMenuCreator by lazy {
        object : SwipeMenuCreator {
            override fun onCreateMenu(
                menu: SwipeMenu,
                rightMenu: SwipeMenu,
                viewType: Int
            ) {
                // The width is converted from dp to pixels for the screen, for example 240 px at a
                // density of 3.
                val width = ConvertUtils.dp2px(80f)

                val deleteItem = SwipeMenuItem(activity)
                deleteItem.setImage(ContextCompat.getDrawable(mContext, R.mipmap.ic_swipe_delete))
                deleteItem.setWidth(width) // 宽度。
                rightMenu.addMenuItem(deleteItem)
            }
        }
    }

    protected fun defaultLoadService(): LoadSir {
        return LoadSir.getDefault()
    }

    protected abstract val mAdapter: RecyclerView.Adapter<*>

    override fun getLayoutId(): Int {
        return R.layout.activity_base_swipe
    }

    /**
     * This hook runs after loadService is registered but before openRefresh, openloadMore and the
     * adapter are read, so a subclass can still change those flags here.
     */
    protected open fun initViewAfterView() {}

    protected open var openRefresh = true

    protected open var openloadMore = true

    //是否显示加载中状态及没有数据时的空状态
    protected open var openLoading = true

    protected val llContain: LinearLayout
        get() = ll_contain

    protected val recyclerView
        get() = mRecyclerView

    protected val smartRefreshView
        get() = mSmartRefreshLayout

    override fun initData() {
        loadData(true)
    }

    override fun initView() {

        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);

        //点击侧滑菜单项时回调
        mRecyclerView.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            // The right menu holds only the delete item, so any menu click is treated as a delete
            // of that adapter position.
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                menuBridge.closeMenu() // 关闭被点击的菜单。
                delete(adapterPosition)
            }
        })



        // Registering wraps mSmartRefreshLayout, so status views replace the whole refresh area. A
        // reload tap shows loading and then, 500 ms later, runs onRefresh, which restarts from
        // page 1.
        loadService =
            defaultLoadService().register(mSmartRefreshLayout, object : Callback.OnReloadListener {
                override fun onReload(v: View) {
                    loadService.showCallback(LoadingCallBack::class.java)
                    this@BaseSwipeListFragment.uiThread(500) {
                        onRefresh(mSmartRefreshLayout)
                    }
                }
            })
        initViewAfterView()
        if (openRefresh) {
            mSmartRefreshLayout.setOnRefreshListener(this)
        } else {
            mSmartRefreshLayout.setEnableRefresh(false)
        }
        if (openloadMore) {
            mSmartRefreshLayout.setOnLoadMoreListener(this)
        } else {
            mSmartRefreshLayout.setEnableLoadMore(false)
        }
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = layoutManager()
        // Glide image requests are paused while the list moves and resumed once scrolling stops.
        // Any exception thrown here is ignored.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        GlideApp.with(mContext).resumeRequests()
                    } else {
                        GlideApp.with(mContext).pauseRequests()
                    }
                } catch (e: Exception) {

                }
            }
        })
        // With openLoading off, the content view is shown at once, and loadFinished also never
        // switches to the empty view.
        if (openLoading) {
            showLoading()
        } else {
            showSuccess()
        }
    }

    protected abstract fun layoutManager(): RecyclerView.LayoutManager
    protected abstract fun loadData(refresh: Boolean)
    protected var currentPage = 1


    /**
     * isLastPage is taken from currentPage at the time of the call, before the 500 ms delay. For
     * example, with currentPage 3 and lastPage 3 it marks no more data, and with currentPage 2 and
     * lastPage 3 it only ends the load-more animation after 200 ms.
     */
    protected fun loadFinished(lastPage: Int) {
        val isLastPage = currentPage >= lastPage
        uiThread(500) {
            showSuccess()
            if (openRefresh) {
                mSmartRefreshLayout.finishRefresh(200)
            }
            if (openloadMore) {
                if (isLastPage) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mSmartRefreshLayout.finishLoadMore(200)
                }
            }
            // This check comes after showSuccess, so an empty adapter replaces the content view
            // with the empty view.
            if (mAdapter.itemCount == 0 && openLoading) {
                showEmpty()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before loadData(false) runs, so the subclass reads the page to
        // request from currentPage.
        currentPage++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        // This clears a no-more-data mark left by an earlier loadFinished, so load-more works
        // again after a refresh.
        mSmartRefreshLayout.resetNoMoreData()
    }

    fun set12ItemDecoration() {
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(1, 12, true)
        )
    }

    protected abstract fun delete(position: Int)

    /**
     * The colour is set on the refresh layout, which fills the area behind the list.
     */
    fun setGrayBackground() {
        smartRefreshView.backgroundColor = ColorUtils.string2Int("#F2F2F7")
    }

}
