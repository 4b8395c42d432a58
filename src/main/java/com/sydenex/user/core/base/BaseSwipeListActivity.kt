/*
 * Base screen for a paged list whose rows show a delete button when swiped. initView wires the
 * swipe menu and registers a load-state service over the refresh layout. It then applies the open*
 * flags and attaches the adapter and layout manager, so subclasses must set those flags before it
 * runs. Pull-to-refresh resets currentPage to 1 and load-more increments it, each then calling
 * loadData. The subclass reports the total page count through loadFinished, which ends the refresh
 * and load animations and may show the empty state.
 */
package com.sydenex.user.core.base

import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.kingja.loadsir.callback.Callback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sydenex.user.core.R
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.core.state.callback.LoadingCallBack
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

/**
 * 描述：左滑删除
 */
abstract class BaseSwipeListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    override fun getLayoutId(): Any? = R.layout.activity_base_swipe

    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    protected val llContain: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_contain)
    protected val recyclerView: SwipeRecyclerView get() = findViewById<SwipeRecyclerView>(R.id.mRecyclerView)
    protected val smartRefreshView: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
    protected open var openRefresh: Boolean = true//是否开启下拉刷新
    protected open var openloadMore: Boolean = true//是否开启加载更多
    protected open var openLoading: Boolean = true//是否开启加载中 和 空布局
    protected open var openEmpty: Boolean = true
    protected var currentPage: Int = 1//当前页
    protected abstract val mAdapter: RecyclerView.Adapter<*>//适配器
    protected abstract fun loadData(refresh: Boolean)//加载数据
    protected abstract fun delete(position: Int)//删除
    protected abstract fun layoutManager(): RecyclerView.LayoutManager//布局管理器
    protected open fun initViewAfterView() {}//在initView()中注册加载状态之后执行的视图操作

    override fun initData() {
        loadData(true)
    }

    override fun initView() {
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)//侧滑删除
        recyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            // The menu is closed before delete runs; the subclass receives the swiped row's
            // position and must update its own data and adapter.
            delete(position)
        }
        loadService =
            defaultLoadService().register(smartRefreshView, object : Callback.OnReloadListener {
                override fun onReload(v: View) {
                    loadService.showCallback(LoadingCallBack::class.java)
                    // After a 500 ms delay the retry goes through onRefresh, so it always restarts
                    // from page 1.
                    this@BaseSwipeListActivity.uiThread(500) { onRefresh(smartRefreshView) }
                }
            })
        initViewAfterView()
        // The flags are read only here, so changing them after initView does not add or remove
        // listeners.
        if (openRefresh) smartRefreshView.setOnRefreshListener(this) else smartRefreshView.setEnableRefresh(false)
        if (openloadMore) smartRefreshView.setOnLoadMoreListener(this) else smartRefreshView.setEnableLoadMore(false)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = layoutManager()
        if (openLoading) showLoading() else showSuccess()
    }

    /**
     * 传入总页数 500毫秒后关闭刷新
     */
    protected fun loadFinished(total: Int) {
        // Example: with currentPage 3 and total 3, loadMore is false, so the footer shows no more
        // data. A total of 0 gives the same result.
        val loadMore = currentPage < total//是否加载更多
        showSuccess()
        uiThread(500) {
            if (openRefresh) smartRefreshView.finishRefresh(200)
            if (openloadMore) {
                if (!loadMore) smartRefreshView.finishLoadMoreWithNoMoreData()
                else smartRefreshView.finishLoadMore(200)
            }
            // The empty check runs after the delay and is gated by openLoading, not openEmpty.
            if (mAdapter.itemCount == 0 && openLoading) showEmpty()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before loadData, so the subclass reads the next page from
        // currentPage.
        currentPage++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        // This clears an earlier no-more-data state so load-more works again after a refresh.
        smartRefreshView.resetNoMoreData()
    }

    /**
     * Built once on first access; every row gets a single 80 dp right-side item showing the delete
     * icon.
     */
    protected val mSwipeMenuCreator: SwipeMenuCreator by lazy {
        SwipeMenuCreator { _, swipeRightMenu, _ ->
            val rightItem = SwipeMenuItem(activity)
            rightItem.setImage(ContextCompat.getDrawable(activity, R.mipmap.ic_swipe_delete))
            rightItem.setWidth(ConvertUtils.dp2px(80f))
            swipeRightMenu.addMenuItem(rightItem)
        }
    }

    /**
     * 设置recyclerView的间距
     */
    fun set12ItemDecoration() {
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 12, true))
    }

    /**
     * 设置灰色背景
     */
    fun setGrayBackground() {
        smartRefreshView.setBackgroundColor(ColorUtils.string2Int("#F2F2F7"))
    }
}
