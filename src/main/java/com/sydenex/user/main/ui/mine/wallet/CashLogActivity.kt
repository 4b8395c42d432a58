/*
 * Shows the finance log as a vertical list; every loadData call adds four empty-string rows to
 * CashLogAdapter and then reports loadFinished(0).
 */
package com.sydenex.user.main.ui.mine.wallet

import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.main.adapter.mine.CashLogAdapter

class CashLogActivity : BaseListActivity() {
	override val mAdapter = CashLogAdapter()

	override fun initViewAfterView() {
		super.initViewAfterView()
		setToolbar("财务日志")
	}

	/**
	 * The refresh flag is not read, so a refresh and a load-more both append the same four rows.
	 */
	override fun loadData(refresh: Boolean) {
		mAdapter.addData("")
		mAdapter.addData("")
		mAdapter.addData("")
		mAdapter.addData("")
		loadFinished(0)
	}

	override fun layoutManager(): LinearLayoutManager {
		return LinearLayoutManager(activity)
	}
}
