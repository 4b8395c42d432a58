/*
 * Shows a product search screen: a two-column grid of goods fetched with page 1 and isTop 1, a
 * flow of past search words loaded from the server, and a search box. Tapping a history word or
 * pressing the keyboard's search key opens GoodsListActivity with that keyword and -1. The history
 * list is filled in place and redrawn through the flow layout's adapter, so initHistoryData must
 * set that adapter before the first history request returns. History is fetched again on every
 * resume.
 */
package com.sydenex.user.main.ui.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TabHost
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.HomeAdapter
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.SearchHistoryBean
import com.sydenex.user.main.ui.goods.GoodsListActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // Lazy, so the inflater is built from the activity only when the first history tag is drawn.
    private val mInflater by lazy { LayoutInflater.from(activity) }

    private val mAdapter = HomeAdapter()
    // Backing data for the history tags; getSearchHistory clears and refills it, and a tag click
    // indexes into it by position.
    private val historyList = arrayListOf<SearchHistoryBean>()

    override fun getLayoutId() = R.layout.activity_search

    override fun initView() {
        //初始化toolbar
        setSearchToolbar("商品搜索")
        //init history data
        initHistoryData()
        //recyclerview
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.adapter = mAdapter
        //get hot goods
        getHotGoods()
        //get search history
        getSearchHistory()
    }

    override fun onResume() {
        super.onResume()
        //get search history
        getSearchHistory()
    }

    private fun getHotGoods() {
        val api = RetrofitClient.instance.create(GoodsApi::class.java)
        launchNet(this, api.getGoodsListAsync(page = 1, isTop = 1), object : NetCallBack<Page<GoodsDetailBean>>() {
            override fun onSuccess(result: Page<GoodsDetailBean>) {
                // Clears before adding so each load replaces the grid rather than appending to it.
                mAdapter.data.clear()
                mAdapter.addData(result.data)
            }
        }, scope = scope)
    }

    private fun getSearchHistory() {
        val api = RetrofitClient.instance.create(GoodsApi::class.java)
        launchNet(this, api.searchHistoryAsync(), object : NetCallBack<List<SearchHistoryBean>>() {
            override fun onSuccess(result: List<SearchHistoryBean>) {
                historyList.clear()
                historyList.addAll(result)
                // Redraws the tags from the refilled historyList; an empty result leaves no tags.
                mFlowLayout.adapter.notifyDataChanged()
            }
        }, scope = scope)
    }

    private fun initHistoryData() {
        //init flowlayout with adapter
        mFlowLayout.adapter = object : TagAdapter<SearchHistoryBean>(historyList) {
            override fun getView(parent: FlowLayout?, position: Int, item: SearchHistoryBean): View {
                val view = mInflater.inflate(R.layout.item_history, mFlowLayout, false) as TextView
                view.text = item.search_word
                return view
            }
        }
        mFlowLayout.setOnTagClickListener(object : TabHost.OnTabChangeListener, TagFlowLayout.OnTagClickListener {
            override fun onTabChanged(tabId: String?) {

            }

            // Position indexes historyList, so it refers to the list as it was last refreshed.
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                //跳转到搜索结果
                GoodsListActivity.start(activity, -1, keyword = historyList[position].search_word)
                return false
            }
        })
    }

    override fun setListener() {
        //软键盘搜索键搜索
        searchView.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // TextUtils.isEmpty is true only for null or zero length, so text of a single
                // space is not rejected and is searched as is.
                if (TextUtils.isEmpty(searchView.textEx)) {
                    ToastUtils.showShort("请输入关键字")
                } else {
                    GoodsListActivity.start(activity, -1, keyword = searchView.textEx)
                    //隐藏软键盘
                    KeyboardUtils.hideSoftInput(searchView)
                }
                // Returning true consumes the search action whether the toast or the search ran;
                // other actions return false and keep their default handling.
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
    }

}
