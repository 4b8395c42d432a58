/*
 * Shows one article, chosen by the "id" extra. initData fetches the detail and fills the title,
 * time, counters, thumbs-up styling, HTML body and comment list. It also starts a Glide load of
 * the article image into shareBitmap. Posting a comment and toggling thumbs-up each call the API,
 * then rerun initData so the whole screen is refreshed from the server. The share button reads
 * bean and shareBitmap, so it can only share once a detail response has arrived.
 */
package com.sydenex.user.main.ui.mine.article

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.extension.nullIfEmpty
import com.sydenex.user.core.extension.setDrawableLeft
import com.sydenex.user.divider
import com.sydenex.user.jshare.JShareUtil
import com.sydenex.user.main.adapter.mine.ArticleCommentAdapter
import com.sydenex.user.main.bean.ArticleBean
import com.sydenex.user.main.bean.CollectBean
import com.sydenex.user.widget.ExplorerWebViewChromeClient
import kotlinx.android.synthetic.main.activity_article_detail.*

class ArticleDetailActivity : BaseActivity() {

    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }
    // The extra defaults to 0 when absent, and this id is sent with every API call on the screen.
    private val id by lazy { intent.getIntExtra("id", 0) }
    private val adapter = ArticleCommentAdapter()
    // Assigned only in initData's success callback. Reading it earlier throws
    // UninitializedPropertyAccessException, which is why the share click checks isInitialized.
    private lateinit var bean: ArticleBean
    // Stays null until Glide delivers the image, and is then kept for sharing.
    private var shareBitmap: Bitmap? = null


    //发送评论
    private fun pub() {
        // Returns without sending when nullIfEmpty gives null for the entered text; the prompt
        // string is passed along with the text.
        nullIfEmpty(et_content.text.toString(), "请输入评论内容") ?: return
        launchNet(this, api.commentAsync(id = id, comment = et_content.text.toString()), object : NetCallBack<String>() {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("评论成功")
                // Reloads the whole detail so the new comment and the updated counts appear.
                initData()

            }
        }, scope)
    }

    override fun getLayoutId() = R.layout.activity_article_detail

    private fun getShareBitmap(url: String) {
        // onLoadCleared does nothing, so shareBitmap keeps the last delivered bitmap rather than
        // being reset.
        Glide.with(activity).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                shareBitmap = resource
            }

        })
    }

    private fun toggleThumbsUp() {
        launchNet(this, api.thumbsupAsync(id = id), object : NetCallBack<CollectBean>() {
            // The returned CollectBean is not read; the reload picks up the new thumbs-up state
            // and count.
            override fun onSuccess(result: CollectBean) {
                initData()
            }


        }, scope)
    }

    override fun initView() {
        setToolbar("文章详情")
        registerLoadingLoadsir()//注册Loading 为了展示加载中View
        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)
        // Placeholder text that is shown until initData replaces it with the article HTML.
        webView.loadData("加载中...", "text/html", "UTF-8")

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        divider(recyclerView, 1)

        getToolbarRight().apply {
            setBackgroundResource(R.mipmap.ic_share)
            text = ""
            setOnClickListener {
                // Nothing to share until the detail has loaded (bean is lateinit); shareBitmap may
                // still be null if the image has not loaded.
                if (!::bean.isInitialized) return@setOnClickListener
                JShareUtil.showShareDialog(activity, this@ArticleDetailActivity.id, bean.title, bean.share_url, shareBitmap, bean.image_url)

            }


        }
    }

    override fun initData() {
        showSuccess()
        launchNet(this, api.articleDetailAsync(id = id), object : NetCallBack<ArticleBean>() {
            override fun onSuccess(result: ArticleBean) {
                bean = result
                getShareBitmap(bean.image_url)
                tv_title.text = bean.title
                tv_time.text = String.format("发布时间 %s", bean.create_time)
                tv_comments.text = bean.comment_num
                tv_zan.text = bean.thumbsup_num
                tv_forwarding.text = bean.forward_num
                // 0 gives the ic_dz icon with gray text; any other value gives the ic_zan_true
                // icon with red-orange text on both views.
                if (bean.is_thumbsup == 0) {//是否点赞  0:未点赞  1:已点赞
                    tv_click_zan.setDrawableLeft(activity, R.mipmap.ic_dz)
                    tv_click_zan.setTextColor(ColorUtils.string2Int("#B0B2BF"))
                    tv_zan.setTextColor(ColorUtils.string2Int("#B0B2BF"))
                } else {
                    tv_click_zan.setDrawableLeft(activity, R.mipmap.ic_zan_true)
                    tv_click_zan.setTextColor(ColorUtils.string2Int("#FF644B"))
                    tv_zan.setTextColor(ColorUtils.string2Int("#FF644B"))
                }
                // Every "<img" gets an inline max-width style so images shrink to the WebView
                // width. For example, <img src="a.png"> becomes <img
                // style="max-width:100%;height:auto" src="a.png">.
                webView.loadDataWithBaseURL(null, bean.content.replace("<img", """<img style="max-width:100%;height:auto""""), "text/html", "utf-8", null)



                // Clearing before adding keeps repeated reloads after a comment or thumbs-up from
                // duplicating comments.
                adapter.data.clear()
                adapter.addData(bean.comment_list)
                showSuccess()
            }

        }, scope)


    }

    override fun setListener() {
        tv_click_zan.setOnClickListener {
            //   点赞/取消点赞
            toggleThumbsUp()
        }

        tv_send.setOnClickListener {
            pub()
        }
    }


    companion object {
        /**
         * Uses plain startActivity, so any Context can launch it.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
