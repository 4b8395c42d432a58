/*
 * Shows a paged list of consumption records under a header that picks the time range. loadData
 * asks WalletApi for the current page and the chosen day count, then hands the result to the
 * adapter and the base list. Picking a range in the bottom sheet changes day, updates the header
 * label and reloads from page one. The analysis link passes the same day value and label text on
 * to ConsumeAnalysisActivity.
 */
package com.sydenex.user.main.ui.mine.wallet

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.user.R
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.WalletApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.divider
import com.sydenex.user.main.adapter.mine.ConsumeRecordsAdapter
import com.sydenex.user.main.bean.ConsumeRecordsBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.utils.BaseUtils

/**
 * 消费记录
 */
class ConsumeRecordsActivity : BaseListActivity() {
    private val headView by lazy { View.inflate(activity, R.layout.head_consume_records, null) }
    /**
     * Number of past days to query: 7, 30 or 90, or -1 when "全部" or any other tag is picked; it
     * starts at 7.
     */
    private var day = 7
    override val mAdapter = ConsumeRecordsAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("消费记录")
        setGrayBackground()
        recyclerView.divider(5)
        llContain.addView(headView)
    }

    override fun loadData(refresh: Boolean) {
        if (refresh) {
            // A refresh always restarts at the first page, whatever page the list had reached.
            currentPage = 1
        }
        launchNet(
            RetrofitClient.instance.create(WalletApi::class.java).consumeRecordsAsync(
                page = currentPage,
                day = day
            ), object : NetCallBack<Page<ConsumeRecordsBean>>() {
                override fun onSuccess(result: Page<ConsumeRecordsBean>) {
                    if (refresh) {
                        // Old rows are cleared only once the new page has arrived, so a failed
                        // refresh leaves the current list in place.
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    // Hands the last page number of the result to loadFinished.
                    loadFinished(result.last_page)
                }
            }, scope)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun setListener() {
        headView.findViewById<TextView>(R.id.tv_time).setOnClickListener {
            showTime()
        }
        headView.findViewById<TextView>(R.id.tv_analysis).setOnClickListener {
            // The analysis screen gets the current day value plus the label text shown for it.
            ConsumeAnalysisActivity.start(
                activity,
                day,
                headView.findViewById<TextView>(R.id.tv_time).text.toString()
            )
        }
    }

    private fun showTime() {
        BaseUtils.showBottomSheet(
            activity,
            "",
            arrayListOf("全部", "最近一周", "最近一月", "最近三月"),
            QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, _, _, tag ->
                dialog.dismiss()
                // The tag is the chosen item's text, for example "最近一月" gives 30.
                day = when (tag) {
                    "最近一周" -> {
                        7
                    }
                    "最近一月" -> {
                        30
                    }
                    "最近三月" -> {
                        90
                    }
                    else -> {
                        -1
                    }
                }
                headView.findViewById<TextView>(R.id.tv_time).text = tag
                loadData(true)
                // Clears the list's no-more-data state, so paging works again after an earlier
                // range reached its last page.
                smartRefreshView.resetNoMoreData()
                showLoading()
            }
        ).show()
    }
}
