/*
 * Fetches one shop notice by the id extra and fills the detail screen from the response. initView
 * sets the title and registers the loading layout, and onSuccess calls showSuccess before writing
 * the text fields and the round image. The notice's type then decides which parts of the layout
 * are hidden and where a tap on the content row leads.
 */
package com.sydenex.user.main.ui.notice

import android.content.Context
import android.content.Intent

import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.loadRound
import com.sydenex.user.main.bean.ShopMesasageBean
import com.sydenex.user.main.ui.activities.CouponsActivity
import com.sydenex.user.main.ui.goods.GoodsDetailActivity
import com.sydenex.user.main.ui.mine.article.ArticleDetailActivity
import kotlinx.android.synthetic.main.activity_shop_message_detail.*

import org.jetbrains.anko.startActivity

/**
 * 店铺消息通知详情
 * */

class ShopMessageDetailActivity : BaseActivity() {

    companion object {
        fun start(context: Context, id: Int) {
            val intent = Intent(context, ShopMessageDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * -1 is only the fallback when no id extra was set. It is still sent to noticeDetailAsync
     * unchanged.
     */
    private val id by lazy { intent.getIntExtra("id", -1) }

    override fun initData() {

        launchNet(this, RetrofitClient.instance.create(CommonApi::class.java).noticeDetailAsync(id = id), object : NetCallBack<ShopMesasageBean>() {
            override fun onSuccess(result: ShopMesasageBean) {
                showSuccess()
                et_content.text = result.content
                tv_notice_type.text = result.type_txt
                tv_title.text = result.type_name
                img.loadRound(result.type_image)

                // Type 0 matches no branch of the click handler below, and its content row is
                // hidden. Type 4 keeps the row but hides the image.
                if (result.type == 0) ll_content.gone()
                if (result.type == 4) img.gone()

                ll_content.setOnClickListener {

                    // Types 1, 2 and 3 open the goods detail in NORMAL, GROUP or SECKILL mode with
                    // type_id. Type 4 opens the coupon screen without an id, and 5 opens an
                    // article. Any other type does nothing on click.
                    when (result.type) {
                        1 -> GoodsDetailActivity.start(activity, AppConfig.NORMAL, result.type_id)
                        2 -> GoodsDetailActivity.start(activity, AppConfig.GROUP, result.type_id)
                        3 -> GoodsDetailActivity.start(activity, AppConfig.SECKILL, result.type_id)
                        4 -> startActivity<CouponsActivity>()
                        5 -> ArticleDetailActivity.start(activity, result.type_id)
                    }
                }
            }
        }, scope)
    }

    override fun initView() {
        setToolbar("通知详情")
        registerLoadingLoadsir()
    }

    override fun getLayoutId() = R.layout.activity_shop_message_detail
}
