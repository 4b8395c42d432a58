/*
 * Builds the home page as one multi-type list. Types 1–4 are sections, each with a title and a
 * nested RecyclerView. Type 5 is a goods card bound by HomeAdapter.bind. There is one child
 * adapter per section type, and each bind refills it through setList.
 */
package com.sydenex.user.main.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.main.adapter.activies.GroupBuyAdapter
import com.sydenex.user.main.adapter.activies.SeckillAdapter
import com.sydenex.user.main.adapter.mine.ArticleAdapter
import com.sydenex.user.main.adapter.union.UnionListAdapter
import com.sydenex.user.main.bean.HomeBean
import com.sydenex.user.main.ui.union.UnionMainActivity
import org.jetbrains.anko.startActivity

/**
 * 首页：联盟店铺、秒杀、拼团、文章各一栏（用各自专区的适配器），其后是一个个商品卡片
 */
class HomeSectionAdapter : BaseMultiItemQuickAdapter<HomeBean, BaseViewHolder>() {

    /**
     * Public, so the owning screen can reach the seckill timers.
     */
    val seckillAdapter = SeckillAdapter()
    private val unionAdapter = UnionListAdapter()
    private val groupAdapter = GroupBuyAdapter()
    private val articleAdapter = ArticleAdapter()

    init {
        // The range 1..4 gives every section type the section layout; a new section type must fall
        // inside it or be registered separately.
        for (type in ALLIANCE..ARTICLE) addItemType(type, R.layout.item_home_section)
        addItemType(GOODS, R.layout.item_home_goods)
        // 同异业联盟列表：进入该店铺的联盟主页
        unionAdapter.setOnItemClickListener { _, view, position ->
            AppConfig.SHOP_ID = unionAdapter.data[position].other_shop_id
            // The union screen gets no extras; the chosen shop goes through AppConfig.SHOP_ID,
            // which is set just before.
            view.context.startActivity<UnionMainActivity>()
        }
    }

    override fun convert(holder: BaseViewHolder, item: HomeBean) {
        when (item.itemType) {
            ALLIANCE -> section(holder, "异业联盟", unionAdapter.apply { setList(item.alliance) }, 1)
            SECKILL -> section(holder, "限时秒杀", seckillAdapter.apply { setList(item.seckill) }, 1)
            GROUP -> section(holder, "拼团专区", groupAdapter.apply { setList(item.group) }, 2)
            ARTICLE -> section(holder, "精品文章", articleAdapter.apply { setList(item.article) }, 1)
            // Items of GOODS type must carry goods; a null throws here.
            GOODS -> HomeAdapter.bind(holder, item.goods!!)
        }
    }

    private fun section(holder: BaseViewHolder, title: String, adapter: BaseQuickAdapter<*, *>, span: Int) {
        holder.setText(R.id.tv_title, title)
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // A new GridLayoutManager is set on each bind; span 2 puts group-buy goods in two columns,
        // and 1 makes a single-column list.
        recyclerView.layoutManager = GridLayoutManager(context, span)
        recyclerView.adapter = adapter
    }

    companion object {
        /**
         * These values must match HomeBean.itemType.
         */
        const val ALLIANCE = 1
        const val SECKILL = 2
        const val GROUP = 3
        const val ARTICLE = 4
        const val GOODS = 5
    }
}
