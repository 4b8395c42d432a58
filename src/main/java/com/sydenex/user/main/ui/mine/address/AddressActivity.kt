/*
 * Shows the user's saved addresses and lets each row be made default, deleted or edited; when
 * opened with a nonzero "type" extra, tapping a row returns that address to the caller. loadData
 * fetches the full list and replaces the adapter's rows. setDefault and del call it again after
 * their request succeeds, and onRestart calls it whenever the screen comes back into view, such as
 * after AddAddressActivity finishes.
 */
package com.sydenex.user.main.ui.mine.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListActivity
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.address.AddressAdapter
import com.sydenex.user.main.bean.AddressBean

import org.jetbrains.anko.startActivity

import java.io.Serializable

class AddressActivity : BaseListActivity() {
    /**
     * A value of 0 means browse only, and any other value makes a row tap pick that address and
     * close the screen.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }

    companion object {
        /**
         * The context is cast to Activity to start for a result with request code 1, so passing
         * any other Context throws ClassCastException.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, AddressActivity::class.java)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, 1)
        }
    }

    private val api by lazy {
        RetrofitClient.getInstance().create(CommonApi::class.java)
    }

    override val mAdapter = AddressAdapter()

    override fun layoutManager()=LinearLayoutManager(getActivity())

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        setGrayBackground()
        setToolbar("收货地址")
        getToolbarRight().apply {
            text = "添加"
            background = null
            setTextColor(Color.BLACK)
            setOnClickListener {
                // No id extra is passed, so AddAddressActivity reads id 0 and opens in add mode.
                startActivity<AddAddressActivity>()
            }
        }
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this, api.getAddressAsync(), object : NetCallBack<MutableList<AddressBean>>(false) {
            override fun onSuccess(result: MutableList<AddressBean>) {
                // Clearing before adding replaces every row, so a reload after delete or
                // set-default never leaves duplicates.
                mAdapter.data.clear()
                mAdapter.addData(result)
                loadFinished(1)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // On failure the empty state is shown only when no earlier load left rows.
                if (mAdapter.data.isEmpty()) showEmpty() else loadFinished(1)
            }
        }, scope)
    }

    /**
     * Returning from the add or edit screen brings the list back in step with the server.
     */
    override fun onRestart() {
        super.onRestart()
        loadData(true)
    }

    private fun setDefault(id: Int) {
        launchNet(this, api.setDefaultAsync(id = id), object : NetCallBack<String>(dialog = dialog("设置中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("设置成功")
                loadData(true)
            }
        }, scope)
    }

    private fun del(id: Int) {
        launchNet(this, api.delAddressAsync(id = id), object : NetCallBack<String>(dialog = dialog("删除中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("删除成功")
                loadData(true)
            }
        }, scope)
    }

    override fun setListener() {
        // Child taps are routed by view id, and each action uses the id of the AddressBean at the
        // tapped position.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.sydenex.user.R.id.tv_default ->
                    setDefault(mAdapter.data[position].id)
                com.sydenex.user.R.id.img_delete -> del(mAdapter.data[position].id)
                com.sydenex.user.R.id.img_edit -> AddAddressActivity.start(
                    getActivity(),
                    mAdapter.data[position].id
                )
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (type != 0) {
                val intent = Intent()
                // The cast requires AddressBean to be Serializable; the caller receives it under
                // the key "address" with RESULT_OK.
                intent.putExtra("address", mAdapter.data[position] as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
