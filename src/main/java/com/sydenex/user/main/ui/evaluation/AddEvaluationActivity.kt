/*
 * Lets a user review every goods line of an order: each item row takes text, a high/middle/low
 * choice and picked images, and a list footer holds three order-wide star ratings. Tapping submit
 * clears picMap, then each item's image adapter either records an empty picture string straight
 * away or uploads its files. Each upload callback stores the returned picture string under that
 * adapter. When picMap has an entry for every image adapter, commit reads the rows by position,
 * requires text in all of them and posts the review to the order API. On success it sends an order
 * event and closes the screen.
 */
package com.sydenex.user.main.ui.evaluation

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.OrderApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.ChooseImageAdapter
import com.sydenex.user.main.adapter.order.AddEvaluationAdapter
import com.sydenex.user.main.bean.AddEvaModel
import com.sydenex.user.main.bean.EventOrderBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.bean.UploadFilesBean
import com.sydenex.user.utils.BaseUtils
import com.willy.ratingbar.ScaleRatingBar
import com.zhihu.matisse.Matisse
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File
import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_add_evaluation.*

import okhttp3.Call

/**
 * @Description:添加评论
 */
class AddEvaluationActivity : BaseActivity() {
    companion object {
        /**
         * Puts the order under the "data" extra; the lazy order field below casts that extra back,
         * so opening this screen any other way fails on first access.
         */
        fun start(context: Context, data: OrderBean) {
            val intent = Intent(context, AddEvaluationActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    private val order: OrderBean by lazy { intent.getSerializableExtra("data") as OrderBean }
    /**
     * Keyed by the image adapter instance rather than by position; commit looks each row up
     * through picAdapterList[index], so a row with no entry falls back to no pictures.
     */
    private val picMap = HashMap<ChooseImageAdapter, String>()
    /**
     * Inflated once and reused: initView attaches it as the list footer, and commit reads the same
     * ratings from it.
     */
    private val footerView by lazy { View.inflate(activity, R.layout.footer_eva, null) }
    private val adapter = AddEvaluationAdapter()
    /**
     * Runs only after every row's pictures are resolved, because it reads them from picMap; it
     * rebuilds the row data from the live item views each time.
     */
    private fun commit() {
        val evaBeans = ArrayList<AddEvaModel>()
        adapter.data.forEachIndexed { index, goodsDetailBean ->
            val edit = adapter.getViewByPosition(index, R.id.tv_content) as EditText
            val radioHigh = adapter.getViewByPosition(index, R.id.rb_high) as RadioButton
            val radioMiddle = adapter.getViewByPosition(index, R.id.rb_middle) as RadioButton
            val radioLow = adapter.getViewByPosition(index, R.id.rb_low) as RadioButton
            var files = picMap[adapter.picAdapterList[index]] ?: ""
            // Radio choice maps to a level: high, middle, and anything else, including nothing
            // checked, is low.
            val level = if (radioHigh.isChecked) AppConfig.EVALUATION_HIGH
                else if (radioMiddle.isChecked) AppConfig.EVALUATION_MIDDLE else AppConfig.EVALUATION_LOW
            //评论内容不能为空
            if (TextUtils.isEmpty(edit.text.toString())) return@forEachIndexed
            val bean = AddEvaModel(
                goodsDetailBean.goods_id, goodsDetailBean.specprice_id, edit.text.toString(),
                files, level
            )
            evaBeans.add(bean)
        }
        // A blank row leaves fewer models than rows, e.g. 3 rows with one empty gives 2 != 3, so
        // the user is told to enter content and nothing is sent.
        if (evaBeans.size != adapter.data.size) {
            ToastUtils.showShort("请输入评价内容")
            tipDialog.dismiss()
            return
        }
        val api = RetrofitClient.instance.create(OrderApi::class.java)
        launchNet(
            this,
            api.addCommentAsync(
                order_id = order.id,
                desc_score = footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_msxf).rating,
                logistics_score = footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_shsd).rating,
                service_score = footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_fwtd).rating,
                comment_info = evaBeans.toJsonArray()
            ),
            object : NetCallBack<String>() {
                override fun onError(e: RequestException) {
                    super.onError(e)
                    tipDialog.dismiss()
                }

                override fun onSuccess(result: String) {
                    tipDialog.dismiss()
                    // Tells other screens that this order moved to the ORDER_YWC state before the
                    // screen closes.
                    Bus.send(
                        EventOrderBean(
                            AppConfig.ORDER_YWC, order.id
                        )
                    )
                    ToastUtils.showShort("评价成功")
                    finish()
                }
            }, scope
        )
    }

    /**
     * Serializes each model on its own and keeps the list order, so element i describes row i.
     */
    private fun List<AddEvaModel>.toJsonArray(): Array<String> {
        val evaModel = ArrayList<String>()
        this.forEach {
            val json = Gson().toJson(it)
            evaModel.add(json)
        }
        return evaModel.toTypedArray()
    }

    private fun uploadImage(
        files: HashMap<String, File>,
        imageAdapter: ChooseImageAdapter
    ) {
        // Uploads for different rows run at the same time; whichever response arrives last fills
        // the final picMap slot and triggers commit.
        BaseUtils.uploadMulImage(files, object : StringCallback() {
            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                tipDialog.dismiss()
                e?.printStackTrace()
                Toast.makeText(this@AddEvaluationActivity, "上传失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(response: String?, id: Int) {
                tipDialog.dismiss()
                LogUtils.e(response)
                // A non-200 code shows the server message, leaves picMap short and so never
                // reaches commit.
                val uploadFilesBean = Gson().fromJson(response, UploadFilesBean::class.java)
                //200表示调用成功
                if (uploadFilesBean.code == 200) {
                    val pic = BaseUtils.getPics(uploadFilesBean)
                    picMap[imageAdapter] = pic
                    // Compares counts, not keys, so it depends on picMap having been cleared at
                    // the start of this submit.
                    if (picMap.size == adapter.picAdapterList.size) {
                        LogUtils.e("图片上传完毕,开始调用接口")
                        commit()
                    }
                } else {
                    Toast.makeText(this@AddEvaluationActivity, uploadFilesBean.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_evaluation
    }

    override fun initView() {
        setToolbar("添加评论")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
        recyclerView.adapter = adapter
        adapter.addData(order.order_goods)
        adapter.addFooterView(footerView)
        // All three ratings start at full marks, so leaving them untouched submits 5 for each.
        footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_msxf).rating = 5f
        footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_shsd).rating = 5f
        footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_fwtd).rating = 5f
        // The label shows the rating cut to a whole number, e.g. 3.5 is shown as "3分".
        footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_msxf)
                .setOnRatingChangeListener { ratingBar, rating, fromUser ->
                    footerView.findViewById<TextView>(R.id.tv_msxf).text =
                            String.format("%d分", rating.toInt())
                }
        footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_shsd)
                .setOnRatingChangeListener { ratingBar, rating, fromUser ->
                    footerView.findViewById<TextView>(R.id.tv_shsd).text =
                            String.format("%d分", rating.toInt())
                }
        footerView.findViewById<ScaleRatingBar>(R.id.ratingBar_fwtd)
                .setOnRatingChangeListener { ratingBar, rating, fromUser ->
                    footerView.findViewById<TextView>(R.id.tv_fwtd).text =
                            String.format("%d分", rating.toInt())
                }
    }

    /**
     * The request code is matched against row indexes, so the picker must be started with the row
     * position as its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (Matisse.obtainPathResult(data) != null && Matisse.obtainPathResult(data)
                    .isNotEmpty()
            ) {
                adapter.picAdapterList.forEachIndexed { index, chooseImageAdapter ->
                    if (index == requestCode) {
                        Matisse.obtainPathResult(data).forEach {
                            // Caps each row at 9 images; paths beyond the limit are dropped
                            // without notice.
                            if (chooseImageAdapter.mData.size < 9) {
                                chooseImageAdapter.addData(it)
                            }
                        }
                    }
                }
            }
        }
    }

    private val tipDialog: QMUITipDialog by lazy { dialog("提交中") }

    override fun setListener() {
        tv_commit.setOnClickListener {
            tipDialog.show()
            // Clearing here stops entries from an earlier, failed submit from being counted toward
            // completion.
            picMap.clear()
            adapter.picAdapterList.forEach {
                // A row without images counts as done right away with an empty picture string, so
                // if no row has images, commit runs synchronously within this click.
                if (it.mData.size == 0) {
                    LogUtils.e("是不是0")
                    picMap[it] = ""
                    if (picMap.size == adapter.picAdapterList.size) {
                        LogUtils.e("图片上传完毕,开始调用评价接口")
                        commit()
                    }
                } else {
                    val map = HashMap<String, File>()
                    it.mData.forEach {
                        val file = File(it)
                        // The encoded file name is the map key, so two picked files with the same
                        // name collapse into one upload.
                        val encodeName = URLEncoder.encode(file.name, "UTF-8")
                        map[encodeName] = file
                    }
                    uploadImage(map, it)
                }
            }
        }
    }
}
