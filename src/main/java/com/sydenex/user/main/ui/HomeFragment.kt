/*
 * Builds the home page as one list. A header view holds search, the message count, a banner,
 * recommended categories and shortcut buttons. Below it come up to four section rows and a paged
 * two-column goods grid. Each request fills its own field (banners, classifyAdapter, a slot of
 * sections, or goods). Every section or goods response calls show, which rebuilds the whole
 * adapter list from those fields. The type argument decides whether the alliance section and its
 * shortcut appear.
 */
package com.sydenex.user.main.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.api.NoticeApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseFragment
import com.sydenex.user.core.base.BaseListFragment
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.network.CommonData
import com.sydenex.user.main.adapter.HomeSectionAdapter
import com.sydenex.user.main.adapter.ImageBannerAdapter
import com.sydenex.user.main.adapter.goods.RecommendClassifyAdapter
import com.sydenex.user.main.bean.BannerBean
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.HomeBean
import com.sydenex.user.main.bean.NumBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.RecommendClassifyBean
import com.sydenex.user.main.ui.activities.GroupBuyActivity
import com.sydenex.user.main.ui.activities.SeckillActivity
import com.sydenex.user.main.ui.goods.GoodsDetailActivity
import com.sydenex.user.main.ui.goods.GoodsListActivity
import com.sydenex.user.main.ui.message.MessageActivity
import com.sydenex.user.main.ui.mine.article.ArticleActivity
import com.sydenex.user.main.ui.notice.ShopMessageListActivity
import com.sydenex.user.main.ui.search.SearchActivity
import com.sydenex.user.main.ui.union.UnionListActivity
import com.sydenex.user.utils.BaseUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.head_home.view.*
import kotlinx.coroutines.Deferred
import org.jetbrains.anko.support.v4.startActivity

/**
 * 首页：搜索、消息、轮播、推荐分类、各专区入口，HomeBean 各栏与商品
 */
class HomeFragment : BaseListFragment() {

    /**
     * Any type other than "alliance", or no type at all, keeps the alliance section and its
     * shortcut.
     */
    companion object {
        /** "alliance": 联盟店铺的首页，不再列出异业联盟 */
        fun getInstance(type: String): BaseFragment = HomeFragment().apply { arguments = bundleOf("type" to type) }
    }

    /**
     * Missing arguments give an empty type, which counts as not alliance.
     */
    private val type by lazy { arguments?.getString("type") ?: "" }
    private val goodsApi by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }
    private val commonApi by lazy { RetrofitClient.instance.create(CommonApi::class.java) }
    /**
     * Inflated once on first use and added as the adapter's header in initViewAfterView. loadHead
     * and getMessageNum write into it later.
     */
    private val header by lazy { View.inflate(mContext, R.layout.head_home, null) }
    private val classifyAdapter = RecommendClassifyAdapter()
    /**
     * Kept so a banner click can look up the ad at the clicked position. It is replaced on each
     * advert response.
     */
    private var banners = listOf<BannerBean>()

    // 联盟、秒杀、拼团、文章各栏，按此顺序排在商品之前
    private val sections = arrayOfNulls<HomeBean>(4)
    /**
     * Holds one HomeBean for each goods item. It is cleared on a refresh response and appended to
     * for later pages.
     */
    private val goods = arrayListOf<HomeBean>()

    override val mAdapter = HomeSectionAdapter()

    /**
     * Uses two columns. Goods rows take one span, so they sit two to a row; rows of every other
     * view type take both spans.
     */
    override fun layoutManager() = GridLayoutManager(mContext, 2).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (mAdapter.getItemViewType(position) == HomeSectionAdapter.GOODS) 1 else 2
        }
    }

    override fun initViewAfterView() {
        setGrayBackground()
        StatusBarUtil.setPaddingSmart(mContext, header.ll_bar)
        header.bannerView.setAdapter(ImageBannerAdapter())
        header.bannerView.setLifecycleRegistry(lifecycle)
        // 首页广告：同启动页广告，记录点击并打开其链接
        header.bannerView.setOnPageClickListener(object : BannerViewPager.OnPageClickListener {
            override fun onPageClick(clickedView: View, position: Int) {
                // The click is recorded and the link is opened at once, without waiting for the
                // record request to finish.
                val ad = banners[position]
                launchNet(this@HomeFragment, commonApi.clickAdvertAsync(id = ad.id), object : NetCallBack<String>() {
                    override fun onSuccess(result: String) {
                        LogUtils.e("广告记录成功")
                    }
                })
                BaseUtils.toBrowser(mContext, ad.ad_url)
            }
        })
        header.bannerView.create()
        header.rv_classify.layoutManager = GridLayoutManager(mContext, 4)
        header.rv_classify.adapter = classifyAdapter
        // In alliance mode the union shortcut is hidden along with its section.
        if (type == "alliance") header.tv_union.visibility = View.GONE
        mAdapter.addHeaderView(header)
    }

    override fun loadData(refresh: Boolean) {
        // Header and section data are requested only on refresh; later pages fetch goods alone.
        if (refresh) loadHead()
        launchNet(this, goodsApi.getGoodsListAsync(page = currentPage), object : NetCallBack<Page<GoodsDetailBean>>() {
            override fun onSuccess(result: Page<GoodsDetailBean>) {
                // On refresh, the old goods stay on screen until the new first page arrives, and
                // are then replaced.
                if (refresh) goods.clear()
                result.data.mapTo(goods) { HomeBean(HomeSectionAdapter.GOODS, goods = it) }
                show()
                loadFinished(result.last_page)
            }
        }, scope)
    }

    private fun loadHead() {
        launchNet(this, commonApi.getAdvertListAsync(), object : NetCallBack<List<BannerBean>>(false) {
            override fun onSuccess(result: List<BannerBean>) {
                banners = result
                header.bannerView.refreshData(result as List<Nothing>)
            }
        }, scope)
        launchNet(this, goodsApi.getRecommendListAsync(), object : NetCallBack<List<RecommendClassifyBean>>(false) {
            override fun onSuccess(result: List<RecommendClassifyBean>) {
                classifyAdapter.setList(result)
            }
        }, scope)
        getMessageNum()
        // In alliance mode slot 0 is never requested, so it stays null and no alliance row is
        // shown.
        if (type != "alliance")
            section(0, commonApi.getUnionShopListAsync(page = 1, is_top = 1)) { HomeBean(HomeSectionAdapter.ALLIANCE, alliance = it) }
        section(1, goodsApi.getSeckillListAsync(page = 1)) { HomeBean(HomeSectionAdapter.SECKILL, seckill = it) }
        section(2, goodsApi.getGroupListAsync(page = 1)) { HomeBean(HomeSectionAdapter.GROUP, group = it) }
        section(3, commonApi.articleListAsync(page = 1)) { HomeBean(HomeSectionAdapter.ARTICLE, article = it) }
    }

    // 一栏为空时不显示
    private fun <T> section(index: Int, call: Deferred<CommonData<Page<T>>>, bean: (List<T>) -> HomeBean) {
        launchNet(this, call, object : NetCallBack<Page<T>>(false) {
            override fun onSuccess(result: Page<T>) {
                // Only a successful response writes the slot. An empty or null data list clears
                // it, so a section that becomes empty on refresh disappears.
                sections[index] = if (result.data.isNullOrEmpty()) null else bean(result.data)
                show()
            }
        }, scope)
    }

    /**
     * Sections come first in slot order, then goods, whatever order the responses arrive in. For
     * example, slots [null, seckill, null, article] with 10 goods give 12 rows.
     */
    private fun show() = mAdapter.setList(sections.filterNotNull() + goods)

    private fun getMessageNum() {
        launchNet(this, RetrofitClient.instance.create(NoticeApi::class.java).getNewMessageNumAsync(), object : NetCallBack<NumBean>(false) {
            override fun onSuccess(result: NumBean) {
                header.tv_msg_num.text = result.num.toString()
                // The text is always set, but a count of zero or less hides the badge.
                header.tv_msg_num.visibility = if (result.num > 0) View.VISIBLE else View.GONE
            }
        }, scope)
    }

    // 从消息等页面回来时刷新未读数
    override fun onUserVisible() = getMessageNum()

    override fun setListener() {
        header.tv_search.setOnClickListener { startActivity<SearchActivity>() }
        header.img_msg.setOnClickListener { startActivity<MessageActivity>() }
        header.tv_seckill.setOnClickListener { startActivity<SeckillActivity>() }
        header.tv_group.setOnClickListener { startActivity<GroupBuyActivity>() }
        header.tv_union.setOnClickListener { startActivity<UnionListActivity>() }
        header.tv_article.setOnClickListener { ArticleActivity.start(mContext, 0) }
        header.tv_notice.setOnClickListener { startActivity<ShopMessageListActivity>() }
        classifyAdapter.setOnItemClickListener { _, _, position ->
            GoodsListActivity.start(mContext, classifyAdapter.data[position].category_id)
        }
        // Only goods rows open a detail page. Section rows have null goods, so a tap on them does
        // nothing here.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.data[position].goods?.let { GoodsDetailActivity.start(mContext, AppConfig.NORMAL, it.id) }
        }
    }

    override fun onDestroy() {
        // The countdown timers held by the seckill section's adapter are cancelled before the
        // fragment is destroyed.
        for (t in mAdapter.seckillAdapter.mCountDownTimerList) {
            t.cancel()
        }
        super.onDestroy()
    }
}
