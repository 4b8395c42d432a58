/*
 * Shows the user's profile summary and per-status order counts, and opens other screens when its
 * rows are tapped. Each time the fragment resumes it refreshes both parts. The profile is taken
 * from the cached AppConfig.USER when that is set; otherwise it is requested, stored in
 * AppConfig.USER, and then drawn. Order counts are requested on every resume. Both requests go
 * through launchNet with this fragment and its scope.
 */
package com.sydenex.user.main.ui

import com.sydenex.user.AppConfig
import com.sydenex.user.loadAvatar
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.OrderApi
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseFragment
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.OrderNumBean
import com.sydenex.user.main.bean.UserBean
import com.sydenex.user.main.ui.activities.CouponsActivity
import com.sydenex.user.main.ui.message.MessageActivity
import com.sydenex.user.main.ui.mine.BrowseActivity
import com.sydenex.user.main.ui.mine.CollectionActivity
import com.sydenex.user.main.ui.mine.FeedbackActivity
import com.sydenex.user.main.ui.mine.SettingActivity
import com.sydenex.user.main.ui.mine.UserInfoActivity
import com.sydenex.user.main.ui.mine.address.AddressActivity
import com.sydenex.user.main.ui.mine.spread.SpreadActivity
import com.sydenex.user.main.ui.mine.wallet.RewardActivity
import com.sydenex.user.main.ui.mine.wallet.WalletActivity
import com.sydenex.user.main.ui.order.OrderActivity
import com.xzwzz.raisebook.core.utils.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_mine.*

import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment() {

    /**
     * Created on first use and then reused across resumes, whereas getOrderNum builds a new
     * OrderApi on each call.
     */
    private val api: UserApi by lazy { RetrofitClient.instance.create(UserApi::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, head_view)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so counts are fetched again after returning from any screen opened
        // here; the profile is fetched only when nothing is cached.
        getUserInfo()
        getOrderNum()
    }

    private fun getOrderNum() {
        val api = RetrofitClient.instance.create(OrderApi::class.java)
        launchNet(
            this,
            api.getOrderStatisticalAsync(),
            callBack = object : NetCallBack<List<OrderNumBean>>(false) {
                // Each entry's name is matched against four fixed labels, and the matching
                // TextView shows that label with the count in parentheses: name "待付款" with num 3
                // gives "待付款(3)". Names matching no label are ignored, and a label absent from the
                // list keeps whatever text it had before.
                override fun onSuccess(result: List<OrderNumBean>) {
                    result.forEach {
                        when (it.name) {
                            "待付款" ->
                                tv_dfk.text = String.format("待付款(%s)", it.num)
                            "待发货" ->
                                tv_dfh.text = String.format("待发货(%s)", it.num)
                            "待收货" ->
                                tv_dsh.text = String.format("待收货(%s)", it.num)
                            "待评价" ->
                                tv_dpj.text = String.format("待评价(%s)", it.num)
                            else -> {
                            }
                        }
                    }
                }
            },
            scope = getScope()
        )
    }

    private fun getUserInfo() {
        // A cached user skips the request entirely, so the screen shows whatever AppConfig.USER
        // holds until that value changes or is cleared.
        if (AppConfig.USER != null) {
            setUserInfo()
            return
        }
        launchNet(
            this,
            api.getUserInfoAsync(),
            callBack = object : NetCallBack<UserBean>(false) {
                override fun onSuccess(result: UserBean) {
                    // Stored before rendering because setUserInfo reads only AppConfig.USER; this
                    // also makes later resumes skip the request.
                    AppConfig.USER = result
                    setUserInfo()
                }
            },
            scope = getScope()
        )
    }

    private fun setUserInfo() {
        // Returns without touching the views when nothing is cached; the !! reads below rely on
        // this check.
        if (AppConfig.USER == null) return
        img_avatar.loadAvatar(AppConfig.USER!!.avatar)
        tv_name.text = AppConfig.USER!!.user_nickname
        // Formats the id with %d, so an id of 1024 shows as "ID:1024".
        tv_id.text = String.format("ID:%d", AppConfig.USER!!.id)
    }

    override fun setListener() {
        img_set.setOnClickListener {
            startActivity<SettingActivity>()
        }
        img_msg.setOnClickListener {
            startActivity<MessageActivity>()
        }
        rl_user_info.setOnClickListener {
            startActivity<UserInfoActivity>()
        }
        tv_wdye.setOnClickListener {
            startActivity<WalletActivity>()
        }
        // Order rows pass a tab index: 0 here, and 1 to 4 for tv_dfk, tv_dfh, tv_dsh and tv_dpj,
        // the same views that show the counts.
        tv_qbdd.setOnClickListener {
            OrderActivity.start(mContext, 0)
        }

        tv_dfk.setOnClickListener {
            OrderActivity.start(mContext, 1)
        }
        tv_dfh.setOnClickListener {
            OrderActivity.start(mContext, 2)
        }
        tv_dsh.setOnClickListener {
            OrderActivity.start(mContext, 3)
        }
        tv_dpj.setOnClickListener {
            OrderActivity.start(mContext, 4)
        }
        tv_tkth.setOnClickListener {
            // Passes a named type instead of an index, so this row opens OrderActivity in a refund
            // mode rather than a status tab.
            OrderActivity.start(mContext, type = "refund")
        }
        tv_wdye.setOnClickListener {
            startActivity<WalletActivity>()
        }
        tv_rwjl.setOnClickListener {
            startActivity<RewardActivity>()
        }
        tv_wdtg.setOnClickListener {
            startActivity<SpreadActivity>()
        }
        tv_yhq.setOnClickListener {
            CouponsActivity.start(mContext, 2)
        }
        tv_dzgl.setOnClickListener {
            startActivity<AddressActivity>()
        }
        tv_lljl.setOnClickListener {
            startActivity<BrowseActivity>()
        }
        tv_wdsc.setOnClickListener {
            startActivity<CollectionActivity>()
        }
        tv_yjfk.setOnClickListener {
            startActivity<FeedbackActivity>()
        }
    }
}
