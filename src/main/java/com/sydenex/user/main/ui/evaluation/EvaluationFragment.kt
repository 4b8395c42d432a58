/*
 * Shows a paged list of reviews, filtered by a score type and a goods id that getInstance stores
 * in the arguments. loadData requests currentPage with both values and appends the results,
 * clearing the list first on refresh. It then hands last_page to loadFinished. Tapping a child
 * view of an item opens a text dialog, and a non-empty reply is posted against that item's id. A
 * successful reply reloads the list from a refresh.
 */
package com.sydenex.user.main.ui.evaluation

import android.text.InputType
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.sydenex.user.NetCallBack
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseListFragment
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.adapter.order.EvaluationAdapter
import com.sydenex.user.main.bean.EvaluateBean
import com.sydenex.user.main.bean.Page

/**
 * 评价列表
 */
class EvaluationFragment : BaseListFragment() {


    companion object {
        fun getInstance(type: Int,goodsId:Int): EvaluationFragment {
            val fragment = EvaluationFragment()
            fragment.arguments = bundleOf("type" to type, "goods_id" to goodsId)
            return fragment
        }
    }

    private val api by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }

    /**
     * The -1 applies only when arguments is null. A bundle without the key yields 0 from getInt.
     */
    private val type by lazy { arguments?.getInt("type") ?: -1 }

    private val goods_id by lazy { arguments?.getInt("goods_id")?:-1 }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
        // A goods id other than -1 switches the adapter to type 1.
        if (goods_id!=-1){
            mAdapter.type = 1
        }
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this,
            api.getCommentListAsync(page = currentPage, goodsId = goods_id, goodsScore = type),
            object : NetCallBack<Page<EvaluateBean>>() {
                override fun onSuccess(result: Page<EvaluateBean>) {
                    // Clearing before appending makes a refresh replace the list instead of adding
                    // the same page twice.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }

            }, scope
        )

    }

    override val mAdapter = EvaluationAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    /**
     * position indexes mAdapter.data as it stands when the request is built, and its id identifies
     * the review being replied to.
     */
    private fun replyComment(position: Int, comment: String) {
        launchNet(this,
            api.replyCommentAsync(id = mAdapter.data[position].id, comment = comment),
            object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("回复成功")
                    // The reload passes refresh as true, so the list is cleared and refetched to
                    // show the new reply.
                    loadData(true)
                }
            }, scope
        )
    }

    private fun showReplyDialog(position: Int) {
        val builder = QMUIDialog.EditTextDialogBuilder(this@EvaluationFragment.activity)
        with(builder) {
            setTitle("")
            setPlaceholder("请输入回复内容")
            setInputType(InputType.TYPE_CLASS_TEXT)
            addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            addAction("确定") { dialog, _ ->
                val text = builder.editText.text
                // Empty input leaves the dialog open and shows a toast. Only non-empty text is
                // sent, and only then is the dialog dismissed.
                if (text?.isNotEmpty() == true) {
                    replyComment(position, text.toString())
                    dialog.dismiss()
                } else {
                    ToastUtils.showShort("请输入回复内容")
                }
            }

            create()
        }.show()
    }

    override fun setListener() {
        // A click on any child view of an item opens the reply dialog for that item's position.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            showReplyDialog(position)
        }
    }
}
