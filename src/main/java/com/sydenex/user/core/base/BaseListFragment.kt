/*
 * Provides the same paged list screen for fragments, and also owns the LoadSir state handling that
 * the activity variant inherits. initView registers loadService on smartRefreshView, wires the
 * refresh and load-more listeners, attaches the adapter and pauses Glide while the list scrolls.
 * onRefresh and onLoadMore move currentPage and call the subclass's loadData, which reports back
 * through loadFinished. The show* methods switch loadService between loading, success, empty and
 * error pages, so they all need initView to have run first.
 */
package com.sydenex.user.core.base

import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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

import org.jetbrains.anko.setBackgroundColor

abstract class BaseListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Assigned only in initView; calling any show* method earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var loadService: LoadService<*>
    protected open var openRefresh: Boolean = true
    protected open var openloadMore: Boolean = true
    protected open var openLoading: Boolean = true
    /**
     * One-based page index; onRefresh resets it to 1 and onLoadMore increments it before loadData
     * runs.
     */
    protected var currentPage: Int = 1
    /**
     * Returns the global LoadSir, so the state pages come from whatever callbacks were registered
     * as its default.
     */
    protected fun defaultLoadService(): LoadSir {
        return LoadSir.getDefault()
    }

    protected abstract fun layoutManager(): RecyclerView.LayoutManager

    //------------------------------------------------------------------------//
    //--------------需要自行设置RecyclerView.Adapter的子类----------------------//
    //------------------------------------------------------------------------//
    protected abstract val mAdapter: RecyclerView.Adapter<*>

    /**
     * refresh is true for the first load and pull-to-refresh, false for load-more; the subclass
     * should finish by calling loadFinished with the last page number.
     */
    protected abstract fun loadData(refresh: Boolean)

    //------------------------------------------------------------------------//
    //-----------------------------初始化操作-----------------------------------//
    //------------------------------------------------------------------------//
    override fun initData() {
        loadData(true)
    }

    override fun getLayoutId() = R.layout.fragment_base_list

    /**
     * view!! throws NullPointerException when the fragment has no view, so these getters work only
     * while the view exists.
     */
    protected val llContain
        get() =
            view!!.findViewById<LinearLayout>(R.id.ll_contain)


    //下拉刷新布局字段
    protected val smartRefreshView
        get() =
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)

    //内容列表字段
    protected val recyclerView
        get() =
            view!!.findViewById<RecyclerView>(R.id.mRecyclerView)


    /**
     * 页面初始化,设置布局管理器与adapter
     */
    override fun initView() {
        //注册监听
        loadService = defaultLoadService().register(
            this.smartRefreshView,
            Callback.OnReloadListener {
                //点击重试时触发的操作
                loadService.showCallback(LoadingCallBack::class.java)
                // A retry tap shows LoadingCallBack, then the block given to uiThread with 500
                // calls onRefresh, reloading from page 1.
                uiThread(
                    this,
                    500
                ) {
                    onRefresh(smartRefreshView)
                }
            })

        // Runs before the flags are read, so a subclass can still switch openRefresh or
        // openloadMore here.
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
        // Pauses Glide requests while the list is dragged or settling and resumes them once it
        // goes idle; any exception from Glide is caught and ignored.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //开启glide
                        GlideApp.with(mContext).resumeRequests()
                    } else {
                        //暂停glide加载图片
                        GlideApp.with(mContext).pauseRequests()
                    }
                } catch (e: Exception) {
                }
            }
        })
        // With openLoading off the list shows at once instead of the loading page.
        if (openLoading)
            showLoading()
        else
            showSuccess()
    }

    //加载结束
    protected fun loadFinished(lastPage: Int) {
        // Unlike BaseListActivity, the page comparison and all view work happen inside the
        // uiThread block, so they see currentPage as it is when the block runs.
        uiThread(
            this,
            500
        ) {
            // With currentPage 3 and lastPage 3 this is true and the footer shows no more data.
            val isLastPage = currentPage >= lastPage
            // If the view is gone by the time the block runs, the getters would throw on view!!,
            // so the block stops here.
            if (view == null) {
                return@uiThread
            }
            showSuccess()
            //设置加载更多
            if (openRefresh)
                smartRefreshView.finishRefresh(200)
            if (openloadMore)
                if (isLastPage) {
                    smartRefreshView.finishLoadMoreWithNoMoreData()
                } else smartRefreshView.finishLoadMore(200)
            // An empty adapter overrides the success page with the empty page, only when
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
        // Advanced first so loadData(false) fetches the next page, e.g. 2 after 1.
        currentPage++
        loadData(false)
    }

    //下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        // Clears a no-more-data footer left by an earlier last page so load-more works again.
        smartRefreshView.resetNoMoreData()
    }

    //------------------------------------------------------------------------//
    //--------------------------------页面状态变化-----------------------------//
    //------------------------------------------------------------------------//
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

    //展示错误页面
    open fun showError(state: Int = -1, msg: String = "") {
        // A non-empty msg is toasted first; state 0 then shows HttpErrorCallBack, 1
        // JsonErrorCallBack and any other value, including the default -1, ErrorCallBack.
        if (msg.isNotEmpty())
            ToastUtils.showShort(msg)
        when (state) {
            0 -> loadService.showCallback(HttpErrorCallBack::class.java)
            1 -> loadService.showCallback(JsonErrorCallBack::class.java)
            else -> loadService.showCallback(ErrorCallBack::class.java)
        }
    }

    //展示空数据页面
    open fun showEmpty() {
        loadService.showCallback(EmptyCallBack::class.java)
    }

    //展示加载页面
    open fun showLoading() {
        loadService.showCallback(LoadingCallBack::class.java)
    }

    //成功页面
    open fun showSuccess() {
        loadService.showCallback(SuccessCallback::class.java)
    }

    //成功页面,带提示语句
    open fun showTip(msg: String) {
        // TextUtils.isEmpty also treats null as empty; the success page is shown whether or not a
        // toast appears.
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        loadService.showCallback(SuccessCallback::class.java)
    }

}
