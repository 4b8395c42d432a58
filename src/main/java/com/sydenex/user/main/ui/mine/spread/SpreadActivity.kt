/*
 * Shows a promotion summary: each time the screen resumes it fetches spread details through
 * SpreadApi, shows the three money amounts and keeps the direct and indirect counts as strings.
 * The click listeners then pass on what was loaded. The stored counts go to SpreadUserActivity,
 * and the shown total goes to WithdrawalActivity. Other taps open the poster, earnings and
 * withdrawal-history screens.
 */
package com.sydenex.user.main.ui.mine.spread

import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.SpreadApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.SpreadBean
import com.sydenex.user.main.ui.PosterActivity
import com.sydenex.user.main.ui.mine.wallet.EarningRecordsActivity
import com.sydenex.user.main.ui.mine.wallet.WithdrawalActivity
import com.sydenex.user.main.ui.mine.wallet.WithdrawalHistoryActivity
import kotlinx.android.synthetic.main.activity_spread.*

class SpreadActivity : BaseActivity() {

    // Changed only in onSuccess, so a tap on tv_spread before the first successful response passes
    // "0" for both counts.
    private var direct_count = "0"

    private var indirect_count = "0"

    override fun getLayoutId(): Int = R.layout.activity_spread

    override fun initView() {
        setToolbar("我的推广")
    }

    // Fetching here rather than in initView reloads the amounts each time the screen comes back
    // into view, for example after returning from a withdrawal.
    override fun onResume() {
        super.onResume()
        launchNet(RetrofitClient.getInstance().create(SpreadApi::class.java).spreadDetailAsync(),
            object : NetCallBack<SpreadBean>(false) {
                override fun onSuccess(result: SpreadBean) {
                    direct_count = result.direct_count
                    indirect_count = result.indirect_count
                    tv_money.text = result.recommend_money
                    tv_zjtj_money.text = result.direct_money
                    tv_jjtj_money.text = result.indirect_money


                }
            }, scope)
    }

    override fun setListener() {
        // Needs AppConfig.USER and AppConfig.CONFIG to be set before the tap, because the !!
        // operator throws when either is null.
        tv_poster.setOnClickListener {
            PosterActivity.start(
                activity,
                "",
                AppConfig.USER!!.download_link,
                AppConfig.CONFIG!!.shareposter_url
            )
        }
        tv_spread.setOnClickListener {
            SpreadUserActivity.start(activity, direct_count, indirect_count)
        }
        tv_commission_record.setOnClickListener {
            EarningRecordsActivity.start(activity, 3)
        }
        tv_commission_withdraw_record.setOnClickListener {
            WithdrawalHistoryActivity.start(activity, 3)
        }
        bt_withdrawal.setOnClickListener {
            // Passes whatever tv_money currently shows, which is the layout's own text until the
            // first response arrives.
            WithdrawalActivity.start(activity, 3,tv_money.text.toString())
        }
    }
}
