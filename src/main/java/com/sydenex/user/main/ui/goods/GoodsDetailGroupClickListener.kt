/*
 * On a tap in the group list, stores the row's groupbuy_id on the activity, dismisses the group
 * dialog and passes a spec-dialog opener to uiThread with 100.
 */
package com.sydenex.user.main.ui.goods

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.main.bean.GroupUserBean

internal class GoodsDetailGroupClickListener(
    private val activity: GoodsDetailActivity
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // This cast only succeeds when the adapter's rows are GroupUserBean.Data.
        activity.groupbuy_id = (activity.groupAllAdapter.data[position] as GroupUserBean.Data).groupbuy_id
        activity.groupDialog.dismiss()
        activity.uiThread(100, GoodsDetailSpecDialogOpener(activity))
    }
}
