/*
 * Lists withdrawal records of one cash_type, which start passes in and which defaults to 2.
 * BaseListActivity drives the paging by calling loadData with refresh set for a reload. Each call
 * requests currentPage and appends the returned records. Tapping a child view of any row opens a
 * dialog showing that record's reason.
 */
package com.sydenex.user.main.ui.mine.wallet

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.WalletApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.mine.WithdrawalHistoryAdapter
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.WithdrawalRecordsBean

class WithdrawalHistoryActivity : BaseListActivity() {
    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, WithdrawalHistoryActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private val type: Int by lazy {
        intent.getIntExtra("type", 2)
    }

    override val mAdapter = WithdrawalHistoryAdapter()


    /**
     * The reason is shown as the dialog title. The dialog has a single action, and that action
     * only dismisses it.
     */
    private fun showRefuseReason(reason:String){
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setTitle(reason)
        builder.addAction(
            0,
            "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
        builder.create().show()
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("提现记录")
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.getInstance().create(WalletApi::class.java)
                .withdrawRecordsAsync(cash_type = type, page = currentPage),
            object : NetCallBack<Page<WithdrawalRecordsBean>>() {
                override fun onSuccess(result: Page<WithdrawalRecordsBean>) {
                    // Without this clear, a refresh would add page one on top of the rows already
                    // shown.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // The server's last_page is handed to the base class after the new rows are
                    // added.
                    loadFinished(result.last_page)
                }
            }, scope
        )
    }

    override fun setListener() {
        // Every child click opens the dialog, whichever child view in the row was tapped.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            showRefuseReason(mAdapter.data[position].reason)
        }
    }

    /**
     * The records are shown in a single vertical column.
     */
    override fun layoutManager() = LinearLayoutManager(activity)
}
