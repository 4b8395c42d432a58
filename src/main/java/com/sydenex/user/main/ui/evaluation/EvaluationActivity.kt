/*
 * Shows the reviews of one goods item as tabs. start() passes the goods id as an intent extra, and
 * initView attaches the pager adapter and tab layout before it requests the review counts. Pages
 * are added only inside onSuccess of that request, so the pager has no tabs until the counts
 * arrive. Each tab holds an EvaluationFragment for one score filter, with the count in its title.
 */
package com.sydenex.user.main.ui.evaluation

import android.content.Context
import android.content.Intent
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.base.CommonPagerAdapter
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.EvaluationNumBean
import kotlinx.android.synthetic.main.layout_xtab.*


class EvaluationActivity : BaseActivity() {

    companion object {
        fun start(context: Context,goodsId:Int) {
            val intent = Intent(context, EvaluationActivity::class.java)
            intent.putExtra("goods_id",goodsId)
            context.startActivity(intent)
        }
    }
    // If the extra is missing this is -1, and that value is still sent to the count request and
    // every fragment.
    private val goods_id by lazy { intent.getIntExtra("goods_id",-1) }
    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    override fun initView() {
        setToolbar("评价")
        with(mViewPager){
            adapter=mAdapter
        }
        // The tabs take their titles from the adapter, so the adapter must be set on the pager
        // before this call.
        xTabLayout.setupWithViewPager(mViewPager)
        getNum()
    }

    private fun getNum() {
        launchNet(this,
            RetrofitClient.instance.create(GoodsApi::class.java).getCommentNumAsync(goodsId = goods_id),
            object : NetCallBack<EvaluationNumBean>() {
                override fun onSuccess(result: EvaluationNumBean) {
                    // The call order fixes the tab order: all, high, middle, low. With total_num
                    // 12, the first title formats as "全部(12)".
                    mAdapter.addData(
                        EvaluationFragment.getInstance(AppConfig.EVALUATION_ALL,
                            goods_id),
                        String.format("全部(%d)", result.total_num)
                    )
                    mAdapter.addData(
                        EvaluationFragment.getInstance(AppConfig.EVALUATION_HIGH,
                            goods_id),
                        String.format("好评(%d)", result.good_num)
                    )
                    mAdapter.addData(
                        EvaluationFragment.getInstance(AppConfig.EVALUATION_MIDDLE,
                            goods_id),
                        String.format("中评(%d)", result.middle_num)
                    )

                    mAdapter.addData(
                        EvaluationFragment.getInstance(AppConfig.EVALUATION_LOW,
                            goods_id),
                        String.format("差评(%d)", result.bad_num)
                    )

                    // The pages are added after the adapter was attached, so this notify is what
                    // makes the pager and its linked tabs show them.
                    mAdapter.notifyDataSetChanged()

                }

            }, scope
        )

    }

}
