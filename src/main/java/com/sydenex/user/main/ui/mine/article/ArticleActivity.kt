/*
 * Shows a paged list of articles. The list base class supplies currentPage, mAdapter and the
 * refresh flag. loadData fetches that page from CommonApi, puts the items into the adapter and
 * passes the page's last_page to loadFinished.
 */
package com.sydenex.user.main.ui.mine.article

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.mine.ArticleAdapter
import com.sydenex.user.main.bean.ArticleBean
import com.sydenex.user.main.bean.Page

/**
 *    desc  : 文章列表
 */
class ArticleActivity : BaseListActivity() {


    /**
     * The Retrofit service is created once, on first use, and reused for every page request.
     */
    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("精品文章")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {

        // On success a refresh clears the current items first, so the list is replaced; otherwise
        // the page is appended after what is already shown.
        launchNet(this, api.articleListAsync(page = currentPage), object : NetCallBack<Page<ArticleBean>>() {
            override fun onSuccess(result: Page<ArticleBean>) {

                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }

        }, scope)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }


    override val mAdapter: ArticleAdapter = ArticleAdapter()


    companion object {
        // type goes in as the "type" extra and is also the request code. The context must be an
        // Activity, or the cast throws ClassCastException.
        fun start(context: Context,type: Int) {
            val intent = Intent(context, ArticleActivity::class.java)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, type)
        }
    }

}
