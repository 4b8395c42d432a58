/*
 * Shows a two-pane category browser. initData loads the categories, puts the top-level ones in the
 * left list and the first one's children in the right three-column grid. A left tap swaps the grid
 * to that category's children, read from datas. A right tap opens the goods list for that child's
 * id.
 */
package com.sydenex.user.main.ui.goods

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseFragment
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.ClassifyLeftAdapter
import com.sydenex.user.main.adapter.ClassifyRightAdapter
import com.sydenex.user.main.bean.GoodsCategoryBean
import kotlinx.android.synthetic.main.activity_classify.*

class ClassifyFragment : BaseFragment() {

    private val api by lazy {
        RetrofitClient.instance.create(GoodsApi::class.java)
    }
    private val leftAdapter=ClassifyLeftAdapter()
    private val rightAdapter=ClassifyRightAdapter()
    // Set only in onSuccess, in the same order as the left adapter's rows, so a left position
    // indexes the matching category.
    private var datas: MutableList<GoodsCategoryBean>? =null
    override fun getLayoutId(): Int {
        return R.layout.activity_classify
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("商品分类")
        mLeftRv.layoutManager= LinearLayoutManager(activity)
        mLeftRv.adapter=leftAdapter
        mRightRv.layoutManager=GridLayoutManager(activity,3)
        mRightRv.addItemDecoration(GridSpacingItemDecoration(3, 10, true))
        mRightRv.adapter=rightAdapter

        // The grid is cleared before adding, so the previous category's children don't stay
        // alongside the new ones.
        leftAdapter.setOnItemClickListener { _, _, pos ->
            leftAdapter.setPosition(pos)
            rightAdapter.data.clear()
            rightAdapter.addData(datas!![pos].child)
        }
        rightAdapter.setOnItemClickListener { _, _, position ->
            GoodsListActivity.start(mContext,rightAdapter.data[position].id)
        }
    }

    override fun initData() {
        launchNet(api.getAllCategoryAsync(isAll = 1),object : NetCallBack<MutableList<GoodsCategoryBean>>(){
            override fun onSuccess(result: MutableList<GoodsCategoryBean>) {
                this@ClassifyFragment.datas=result
                // Clearing both adapters first makes a repeated load replace the rows instead of
                // appending them.
                leftAdapter.data.clear()
                rightAdapter.data.clear()
                // If the result is empty, result[0] throws after the empty left list is added, and
                // the catch leaves the grid empty.
                try {
                    leftAdapter.addData(result)
                    rightAdapter.addData(result[0].child)
                }catch (e:Exception){

                }

            }
        }, scope)
    }

}
