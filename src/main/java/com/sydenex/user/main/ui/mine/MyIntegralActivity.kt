package com.sydenex.user.main.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.user.NetCallBack
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.mine.MyIntegralAdapter
import com.sydenex.user.main.bean.IntegralBean

/**
 * Lists the user's points across shops, paged by the base list activity.
 */
class  MyIntegralActivity :BaseListActivity(){

    override fun getMAdapter(): MyIntegralAdapter {
        return mAdapter
    }

    private val mAdapter:MyIntegralAdapter = MyIntegralAdapter()

    override fun layoutManager(): LinearLayoutManager{
        return LinearLayoutManager(activity)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()

        setToolbar("我的积分")
    }

    override fun loadData(refresh: Boolean) {
        // the first request parameter is left at its default value
        launchNet(RetrofitClient.instance.create(UserApi::class.java).shop_integralAsync(page = getCurrentPage()),object : NetCallBack<IntegralBean>(){
            override fun onSuccess(result: IntegralBean) {
                if (refresh){
                    // A refresh clears old rows before adding, so a pull to refresh never
                    // duplicates entries.
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.list)
                // The finish count is fixed at 1 rather than taken from the response.
                loadFinished(1)
            }
        }, scope)
    }
}
