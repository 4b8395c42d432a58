/*
 * Shows a paged list of earning records under a header with a time-range picker and an analysis
 * link. The launch extra type sets the title and is sent with every request, and day holds the
 * chosen range and is sent as well. Picking a range updates day and the header label, then reloads
 * from the first page, and the analysis link passes on the same day and label.
 */
package com.sydenex.user.main.ui.mine.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.WalletApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.mine.EarningRecordsAdapter
import com.sydenex.user.main.bean.EarningRecordsBean
import com.sydenex.user.main.bean.Page
import com.sydenex.user.utils.BaseUtils
import kotlinx.android.synthetic.main.head_consume_records.view.*

class EarningRecordsActivity : BaseListActivity() {
    // Opens this screen; when the extra is missing, the type field below falls back to 10.
    companion object{
        fun start(context:Context,type:Int){
            val intent = Intent(context, EarningRecordsActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
    private val type by lazy { intent.getIntExtra("type", 10) }
    private val headView by lazy { View.inflate(activity, R.layout.head_consume_records, null) }
    override fun initViewAfterView() {
        super.initViewAfterView()
        // Type 3 gets its own title and no analysis link; any other type, including the default
        // 10, keeps both.
        if(type==3){
            setToolbar("佣金明细")
            gone(headView.tv_analysis)
        }else {
            setToolbar("收益明细")
        }
        headView.tv_analysis.text = "收益分析"
        setGrayBackground()
        llContain.setBackgroundColor(Color.WHITE)
        llContain.addView(headView)
    }
    // Range in days sent as the day parameter; it starts at 7 until the sheet picks another.
    private var day = 7

    private fun showTime() {
        BaseUtils.showBottomSheet(
            activity,
            "",
            arrayListOf("全部", "最近一周", "最近一月", "最近三月"),
            object :
                QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(
                    dialog: QMUIBottomSheet?,
                    itemView: View?,
                    position: Int,
                    tag: String?
                ) {
                    dialog?.dismiss()
                    // The tapped label picks the range, e.g. 最近一月 gives 30; 全部 or any unmatched
                    // tag gives -1.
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
                        else -> -1

                    }
                    headView.tv_time.text = tag
                    // Reload from page 1 so rows from the old range are dropped, and clear the
                    // no-more-data state left by that range.
                    loadData(true)
                    smartRefreshView.resetNoMoreData()
                }
            }).show()
    }

    override val mAdapter = EarningRecordsAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    // Refresh resets currentPage to 1 and clears the old rows before the server's data is
    // appended; last_page goes to loadFinished.
    override fun loadData(refresh: Boolean) {
        if (refresh)
            currentPage = 1
        launchNet(
            this,
            RetrofitClient.instance.create(WalletApi::class.java).earningRecordsAsync(
                page = currentPage,
                type = type,
                day = day
            ),
            object : NetCallBack<Page<EarningRecordsBean>>() {
                override fun onSuccess(result: Page<EarningRecordsBean>) {
                    if (refresh)
                        mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }

    override fun setListener() {
        headView.tv_time.setOnClickListener {
            showTime()
        }
        headView.tv_analysis.setOnClickListener {
            // Passes both day and the label text so the analysis matches the range shown in the
            // list.
            EarningAnalysisActivity.start(activity, day, headView.tv_time.text.toString())
        }

    }
}
