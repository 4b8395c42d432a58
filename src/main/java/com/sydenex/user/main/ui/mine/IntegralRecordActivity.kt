package com.sydenex.user.main.ui.mine

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydenex.user.NetCallBack
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.mine.IntegralRecordsAdapter
import com.sydenex.user.main.bean.IntegralBean
import com.sydenex.user.main.bean.Page

class IntegralRecordActivity: BaseListActivity() {
    companion object {
        /**
         * Opens the shop's points history. The id travels as the "shop_id" extra, which the lazy
         * property below reads back.
         */
        fun start(context: Context, shop_id:Int){
            val intent = Intent(context,IntegralRecordActivity::class.java)
            intent.putExtra("shop_id",shop_id)
            context.startActivity(intent)
        }
    }
    private val shop_id by lazy {
        // A missing extra yields 0, so a plain launch without start() still requests records for
        // shop id 0.
        intent.getIntExtra("shop_id",0)
    }

    override fun getMAdapter(): IntegralRecordsAdapter {
        return mAdapter
    }

    /**
     * The same adapter instance is returned to the base list so the cleared and appended data is
     * what the list shows.
     */
    private val mAdapter:IntegralRecordsAdapter = IntegralRecordsAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("积分记录")
    }

    override fun loadData(refresh: Boolean) {
        // the first request parameter is left at its default value
        launchNet(RetrofitClient.instance.create(UserApi::class.java).integral_recordAsync(shop_id = shop_id, page = getCurrentPage()),object :NetCallBack<Page<IntegralBean.Data>>(){
            override fun onSuccess(result: Page<IntegralBean.Data>) {
                if (refresh){
                    // A refresh replaces the list; a later page is appended to what is already
                    // shown.
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                // Only one page is reported as finished here, whatever the response holds.
                loadFinished(1)
            }
        }, scope)
    }
}
