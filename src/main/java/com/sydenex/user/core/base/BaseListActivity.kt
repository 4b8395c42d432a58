/*
 * Provides a paged list screen for activities: a SmartRefreshLayout wraps a RecyclerView, and
 * subclasses supply the adapter, the layout manager and loadData. initView wires the pull and
 * load-more gestures to onRefresh and onLoadMore, which move currentPage and call loadData. The
 * subclass then reports completion through loadFinished, which closes the refresh or load-more
 * animation and switches the inherited loadService state.
 */
package com.sydenex.user.core.base

import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.kingja.loadsir.callback.Callback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sydenex.user.core.R
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.core.state.callback.LoadingCallBack
import com.sydenex.user.core.widget.GridSpacingItemDecoration

import org.jetbrains.anko.setBackgroundColor

abstract class BaseListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    /**
     * One-based page index shared by onRefresh, onLoadMore and loadFinished; loadData reads it to
     * request the matching page.
     */
    protected var currentPage: Int = 1
    protected open var openRefresh: Boolean = true
    protected open var openloadMore: Boolean = true
    protected open var openEmpty: Boolean = true
    protected open var openLoading: Boolean = true


    protected abstract fun layoutManager(): RecyclerView.LayoutManager

    //------------------------------------------------------------------------//
    //--------------需要自行设置RecyclerView.Adapter的子类----------------------//
    //------------------------------------------------------------------------//
    protected abstract val mAdapter: RecyclerView.Adapter<*>

    /**
     * refresh is true for the first load and pull-to-refresh and false for load-more; currentPage
     * already holds the page to fetch, and the subclass should end with loadFinished.
     */
    protected abstract fun loadData(refresh: Boolean)

    //------------------------------------------------------------------------//
    //-----------------------------初始化操作-----------------------------------//
    //------------------------------------------------------------------------//
    override fun initData() {
        loadData(true)
    }

    override fun getLayoutId(): Any? = R.layout.fragment_base_list

    /**
     * Looked up on every access rather than cached, so these getters only find views once the
     * layout is set.
     */
    protected val llContain
        get() =
            findViewById<LinearLayout>(R.id.ll_contain)


    //下拉刷新布局字段
    protected val smartRefreshView
        get() =
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)

    //内容列表字段
    protected val recyclerView
        get() =
            findViewById<RecyclerView>(R.id.mRecyclerView)


    /**
     * 页面初始化,设置布局管理器与adapter
     */
    override fun initView() {
        //注册监听
        loadService = defaultLoadService().register(
            smartRefreshView,
            Callback.OnReloadListener {
                //点击重试时触发的操作
                loadService.showCallback(LoadingCallBack::class.java)
                // A retry tap shows LoadingCallBack, then the block given to uiThread with 500
                // calls onRefresh, which goes back to page 1.
                uiThread(
                    this,
                    500
                ) {
                    onRefresh(smartRefreshView)
                }
            })

        // Runs before the flags below are read, so a subclass can change openRefresh or
        // openloadMore here and have it take effect.
        initViewAfterView()
        //下拉刷新事件
        if (openRefresh)
            smartRefreshView.setOnRefreshListener(this)
        else
            smartRefreshView.setEnableRefresh(false)
        //上拉事件
        if (openloadMore)
            smartRefreshView.setOnLoadMoreListener(this)
        else
            smartRefreshView.setEnableLoadMore(false)

        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = layoutManager()
        if (openLoading)
            showLoading()
        else
            showSuccess()
    }

    //加载结束
    protected fun loadFinished(total: Int) {
        // Computed before the uiThread block, so it uses the page at call time; with total 3, page
        // 2 gives a normal finishLoadMore and page 3 the no-more-data footer.
        val moreData = currentPage < total
        showSuccess()
        uiThread(
            this@BaseListActivity,
            500
        ) {
            //设置加载更多
            if (openRefresh)
                smartRefreshView.finishRefresh(200)
            if (openloadMore)
                if (!moreData) {
                    smartRefreshView.finishLoadMoreWithNoMoreData()
                } else smartRefreshView.finishLoadMore(200)
            // An empty adapter replaces the success state with the empty state, only when
            // openLoading is on.
            if (mAdapter.itemCount == 0 && openLoading)
                showEmpty()
        }
    }

    //暴露页面初始化
    protected open fun initViewAfterView() {

    }

    //------------------------------------------------------------------------//
    //--------------------------------加载事件---------------------------------//
    //------------------------------------------------------------------------//
    //上拉加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before loadData(false), so page 1 becomes 2 before the subclass fetches.
        currentPage++
        loadData(false)
    }

    //下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        // Clears an earlier no-more-data footer so load-more works again after a refresh.
        smartRefreshView.resetNoMoreData()
    }

    //设置recyclerview 12dp 的默认间隔
    fun set12ItemDecoration() {
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 12, true))
    }

    //设置默认的灰色背景
    fun setGrayBackground() {
        smartRefreshView.setBackgroundColor(
            ColorUtils.string2Int("#F2F2F7")
        )
    }
}
