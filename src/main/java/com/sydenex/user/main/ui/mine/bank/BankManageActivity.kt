/*
 * Lists the user's bank cards with a swipe-to-delete menu and a button that opens AddBankActivity.
 * Tapping a card returns it to the caller as an activity result. The adapter's data list is the
 * shared state: it backs display, the returned result and delete-by-position. The list is fetched
 * again on every resume, so cards added on the other screen appear on return.
 */
package com.sydenex.user.main.ui.mine.bank

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.bean.BankBean
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_swipe.*
import org.jetbrains.anko.startActivity

class BankManageActivity : BaseActivity() {

    /**
     * Built on first use and shared by the list load in onResume and by delete.
     */
    private val api: CommonApi by lazy { RetrofitClient.getInstance().create(CommonApi::class.java) }

    val adapter = BankManageAdapter()

    /**
     * The position argument is ignored, so every row gets the same single delete item on its right
     * side.
     */
    private val mSwipeMenuCreator: SwipeMenuCreator by lazy { object : SwipeMenuCreator {
        override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, position: Int) {
            // 右侧删除菜单，宽 80dp
            SwipeMenuItem(activity).run {
                setImage(ContextCompat.getDrawable(activity, R.mipmap.ic_swipe_delete))
                setWidth(ConvertUtils.dp2px(80f))
                swipeRightMenu.addMenuItem(this)
            }
        }
    } }

    override fun getLayoutId(): Int {
        return R.layout.activity_swipe
    }

    override fun initView() {
        setToolbar("银行卡管理")
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.setSwipeMenuCreator(mSwipeMenuCreator)
        // The position passed here indexes adapter.data, which delete relies on to find the card's
        // id.
        recyclerview.setOnItemMenuClickListener { menuBridge, position ->
            // 先关闭菜单再删除
            menuBridge.closeMenu()
            delete(position)
        }
        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(GridSpacingItemDecoration(1, 12, true))
        bt_add.visible()
        bt_add.text = "添加银行卡"
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in initView also refreshes the list after returning from
        // AddBankActivity.
        launchNet(this, api.getBankListAsync(),
                object : NetCallBack<List<BankBean>>(false){
                    override fun onSuccess(data: List<BankBean>) {
                        // Clearing first replaces the list; without it, each resume would append a
                        // second copy of every card.
                        adapter.data.clear()
                        adapter.addData(data)
                    }
                }, scope)
    }

    override fun setListener() {
        bt_add.setOnClickListener { startActivity<AddBankActivity>() }
        adapter.setOnItemClickListener { _, _, position ->
            setResult(RESULT_OK, Intent().apply { this.putExtra("bank", adapter.data[position]) })
            finish()
        }
    }

    private fun delete(position: Int) {
        // The id is taken when the request is built, and onSuccess uses the same position again to
        // find the row to remove.
        launchNet(this, api.delBankAsync(id = adapter.data[position].id),
                object : NetCallBack<String>(dialog = dialog("删除中")){
                    override fun onSuccess(data: String) {
                        ToastUtils.showShort("删除成功")
                        adapter.remove(adapter.data[position])
                    }
                }, scope)
    }
}
