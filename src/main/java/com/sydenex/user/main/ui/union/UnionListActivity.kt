/*
 * Lists alliance shops page by page on top of BaseListActivity, appending each page to
 * UnionListAdapter and reporting the last page number to loadFinished. Tapping a shop stores its
 * other_shop_id in AppConfig.SHOP_ID and then opens UnionMainActivity with no extra, so the id
 * travels only through that shared field.
 */
package com.sydenex.user.main.ui.union

import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.union.UnionListAdapter
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.ShopBean
import org.jetbrains.anko.startActivity

class UnionListActivity : BaseListActivity() {

    override val mAdapter = UnionListAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()

        setToolbar("异业联盟")
        setGrayBackground()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        val api = RetrofitClient.instance.create(CommonApi::class.java)
        launchNet(this, api.getUnionShopListAsync(page = currentPage), object : NetCallBack<Page<ShopBean>>() {
            override fun onSuccess(result: Page<ShopBean>) {
                // A refresh clears the rows first; otherwise, say for page 2, its shops are added
                // after those of page 1.
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }
        }, scope = scope)
    }

    override fun layoutManager() = LinearLayoutManager(activity)

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            //异业联盟主页
            AppConfig.SHOP_ID = mAdapter.data[position].other_shop_id
            startActivity<UnionMainActivity>()
        }
    }

}
