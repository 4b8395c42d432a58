/*
 * Shows a wallet earnings analysis screen: it fetches earning totals for a chosen time range and
 * shows them three ways, as a colored summary sentence, a pie chart of the two reward types and an
 * area-spline trend of monthly amounts, next to a QR code built from the user's download link. The
 * range starts from the "day" extra passed to start. A bottom sheet can change it later by writing
 * the shared day field and calling initData again. The share button renders the root layout into a
 * JPEG and uploads it. On success it opens a share dialog with the uploaded URL, the summary text
 * and a logo bitmap preloaded in initView.
 */
package com.sydenex.user.main.ui.mine.wallet

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.google.gson.Gson
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.WalletApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.jshare.JShareUtil
import com.sydenex.user.loadAvatar
import com.sydenex.user.main.bean.EarningAnalysisBean
import com.sydenex.user.main.bean.UploadFileBean
import com.sydenex.user.utils.BaseUtils
import com.zhy.http.okhttp.callback.StringCallback

import com.yzq.zxinglibrary.encode.CodeCreator

import java.io.File

class EarningAnalysisActivity : BaseActivity() {

    companion object {
        /**
         * 任务奖励，推荐收益
         * @param day -1表示所有时间
         */
        fun start(context: Context, day: Int, day_value: String) {
            // The day_value label is shown in tv_time as given and is never checked against day,
            // so the caller keeps the two consistent.
            context.startActivity(Intent(context, EarningAnalysisActivity::class.java).apply {
                putExtra("day", day)
                putExtra("day_value", day_value)
            })
        }
    }

    /**
     * Filled asynchronously by getShareBitmap and stays null until Glide delivers the logo, so a
     * share made before that passes null to the share dialog.
     */
    private var shareBitmap: Bitmap? = null

    /**
     * Falls back to -1, the all-time range, when the caller put no "day" extra.
     */
    private val initialDay by lazy { intent.getIntExtra("day", -1) }
    private val day_value by lazy { intent.getStringExtra("day_value") }

    /**
     * Range sent to earningAnalysisAsync; initView replaces the initial 7 with initialDay, and
     * showTime overwrites it on each selection.
     */
    private var day = 7

    /**
     * Every findViewById lookup in this activity targets views of this layout.
     */
    override fun getLayoutId(): Int = R.layout.activity_consume_analysis

    //饼状图
    private fun configurePieChart(datas: ArrayList<Any>): AAChartModel {
        // Each entry in datas is a two-element array of label and amount, as built in initData;
        // innerSize 60% turns the pie into a donut, and the tooltip appends 元 to the value.
        return AAChartModel()
            .chartType(AAChartType.Pie)
            .backgroundColor("#ffffff")
            .dataLabelsEnabled(true)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("收益金额")
                        .innerSize("60%")
                        .data(datas.toTypedArray())
                        .tooltip(
                            AATooltip().valueSuffix("元")
                        )
                )
            )
    }

    //线条图
    fun configureLineChart(xData: ArrayList<String>, yData: ArrayList<Any>): AAOptions {
        // Built as a model and then converted to AAOptions because the y-axis label format below
        // can only be set on the options; the plot area scrolls once narrower than 300dp, with
        // scrollPositionX 1 starting at the right end, and xData and yData pair up by index.
        val aaChartModel = AAChartModel.Builder(this)
            .setChartType(AAChartType.Areaspline)
            .setYAxisGridLineWidth(0f) //y轴横向网格线
            .setDataLabelsEnabled(true)
            .setScrollablePlotArea(AAScrollablePlotArea().minWidth(ConvertUtils.dp2px(300f)).scrollPositionX(1f))
            .build()
            .gradientColorEnable(true)
            .colorsTheme(arrayOf("#0B4CCE"))
            .legendEnabled(false)
            .yAxisVisible(false)
            .markerRadius(3f)
            .categories(xData.toTypedArray())
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("累计收益")
                        .data(yData.toTypedArray())
                        .tooltip(
                            AATooltip().valueSuffix("元")
                        )
                        .dataLabels(
                            AADataLabels().format("￥{y}")
                                .inside(true)
                                .verticalAlign(AAChartVerticalAlignType.Bottom)
                                .color("#0B4CCE")
                                .enabled(true)
                        )
                )
            )

        val options = aaChartModel.aa_toAAOptions()

        //y轴
        options.yAxis?.labels?.format = "￥{value}"

        return options
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE before capturing; the file name is fixed, so each share
     * overwrites the previous image in the app pictures folder before that same file is uploaded.
     */
    private fun creatBitmapAndSave() {
        FastPermission.request(activity, object : PermissionCallback {
            override fun onGranted() {
                // Captures the root LinearLayout as currently drawn, so the charts and summary
                // must already be rendered for the image to contain them.
                val bitmap = QMUIDrawableHelper.createBitmapFromView(findViewById<LinearLayout>(R.id.root))
                var saveImgPath =
                    PathUtils.getExternalAppPicturesPath() + "/收益分析.jpg"
                LogUtils.e(saveImgPath)
                ImageUtils.save(
                    bitmap,
                    File(saveImgPath),
                    Bitmap.CompressFormat.JPEG
                )
                uploadImage(File(saveImgPath))
            }

            override fun onDenied(perms: MutableList<String>?) {
                // On denial nothing is captured or uploaded; only a toast is shown.
                ToastUtils.showShort("请赋予权限")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun getShareBitmap() {
        // Loads the logo resource as a Bitmap for the share dialog; onLoadCleared is left empty,
        // so the stored bitmap is kept after Glide clears the target.
        Glide.with(activity).asBitmap().load(R.mipmap.logo)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    shareBitmap = resource
                }
            })
    }

    private fun showTime() {
        BaseUtils.showBottomSheet(
            activity, "", arrayListOf(
                "全部", "最近一周", "最近一月", "最近三月"
            ),
            object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                // The position argument is not used; the selection is matched by its tag text.
                override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String?) {
                    dialog.dismiss()
                    // For example, picking "最近一月" sets day to 30, while "全部" or any unmatched tag
                    // falls through to -1.
                    day = when (tag) {
                        "最近一周" -> 7
                        "最近一月" -> 30
                        "最近三月" -> 90
                        else -> -1
                    }
                    findViewById<TextView>(R.id.tv_time).text = tag
                    // Refetches with the new range, redrawing the summary and both charts.
                    initData()
                }
            }).show()
    }

    private fun uploadImage(file: File) {
        // The progress dialog is dismissed first in both the error and the response path, so it
        // never outlives the request.
        val tipDialog = dialog("生成中")
        BaseUtils.uploadImage(file, object : StringCallback() {
            override fun onError(call: okhttp3.Call?, e: Exception?, id: Int) {
                tipDialog.dismiss()
                e?.printStackTrace()
                Toast.makeText(this@EarningAnalysisActivity, "上传失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(response: String?, id: Int) {
                tipDialog.dismiss()
                LogUtils.e(response)
                // Any code other than 200 shows the server's message instead of sharing.
                val bean = Gson().fromJson(response, UploadFileBean::class.java)
                if (bean.code == 200) {
                    val url = bean.data.file.url
                    // The share text reuses the rendered summary with "您" replaced by "我", turning
                    // the second-person sentence into a first-person one; AppConfig.CONFIG!!
                    // throws if the config has not been loaded.
                    JShareUtil.showShareDialog(
                        activity, -1,
                        findViewById<TextView>(R.id.tv_desc).text.toString().replace("您", "我"),
                        url, shareBitmap, AppConfig.CONFIG!!.user_logo,
                        view = findViewById<LinearLayout>(R.id.root)
                    )
                } else {
                    Toast.makeText(this@EarningAnalysisActivity, bean.message, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }

    override fun initView() {
        setToolbar("收益分析")
        registerLoadingLoadsir()

        // initData reads day, so the intent's range has to be copied here for the first request to
        // use it.
        day = initialDay

        findViewById<TextView>(R.id.tv_time).text = day_value

        findViewById<TextView>(R.id.tv_chart).text = "收益类型占比"
        findViewById<TextView>(R.id.tv_chart2).text = "收益趋势图"

        val aasView = findViewById<AAChartView>(R.id.lineChartView)
        // Asking the parent not to intercept lets horizontal swipes reach the scrollable line
        // chart instead of the surrounding container; returning false still lets the chart handle
        // the event itself.
        aasView.setOnTouchListener { v, event ->
            (v as AAChartView).requestDisallowInterceptTouchEvent(
                true
            )
            false
        }
        // Turns the toolbar's right text view into an icon-only share button.
        toolbarRight.apply {
            setBackgroundResource(R.mipmap.ic_share)
            text = ""
            setOnClickListener {
                creatBitmapAndSave()
            }
        }
        // Starts the logo load here so it can finish while the earnings request is running.
        getShareBitmap()
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            showTime()
        }
    }

    override fun initData() {
        // Each call requests data for the current value of day, so both the first load and every
        // range change go through here.
        launchNet(this, RetrofitClient.instance.create(WalletApi::class.java)
            .earningAnalysisAsync(day = day), object :
            NetCallBack<EarningAnalysisBean>() {
            override fun onSuccess(result: EarningAnalysisBean) {
                // AppConfig.USER is dereferenced with !! throughout, so a missing user throws
                // inside the success callback.
                findViewById<ImageView>(R.id.img_avatar)
                    .loadAvatar(AppConfig.USER!!.avatar)
                findViewById<TextView>(R.id.tv_shop_name)
                    .text = AppConfig.USER!!.shop_name
                findViewById<TextView>(R.id.tv_nickname)
                    .text = String.format("%s(ID:%d)", AppConfig.USER!!.user_nickname, AppConfig.USER!!.id)

                val logoBitmap = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
                // The QR code is 160dp square with the round logo drawn in its center.
                var codeBitmap = CodeCreator.createQRCode(
                    AppConfig.USER!!.download_link,
                    ConvertUtils.dp2px(160f), ConvertUtils.dp2px(160f), logoBitmap
                )

                findViewById<ImageView>(R.id.img_code).setImageBitmap(codeBitmap)

                // setForegroundColor colors only the segment appended just before it, so only the
                // four amounts appear in the main color; a total_profit of 12.5 renders as 12.5元。
                // in that color.
                SpanUtils.with(findViewById<TextView>(R.id.tv_desc))
                    .append("您在万店通累计收益")
                    .append("${result.total_profit}元。")
                    .setForegroundColor(ColorUtils.getColor(R.color.colorMain))
                    .append("其中，任务奖励")
                    .append("${result.task_reward}元")
                    .setForegroundColor(ColorUtils.getColor(R.color.colorMain))
                    .append("，推荐收益")
                    .append("${result.recommend_reward}元")
                    .setForegroundColor(ColorUtils.getColor(R.color.colorMain))
                    .append("，已提现").append("${result.total_cash_money}元。")
                    .setForegroundColor(ColorUtils.getColor(R.color.colorMain))
                    .create()

                // Gives exactly two pie slices, task rewards and recommendation rewards, each as a
                // label and amount pair.
                val pieChartDatas = ArrayList<Any>()
                pieChartDatas.add(
                    arrayOf(
                        "任务奖励",
                        result.task_reward.toDouble()
                    )
                )
                pieChartDatas.add(
                    arrayOf(
                        "推荐收益",
                        result.recommend_reward.toDouble()
                    )
                )

                findViewById<AAChartView>(R.id.aaChartView).aa_drawChartWithChartModel(
                    configurePieChart(
                        pieChartDatas
                    )
                )

                val xData = ArrayList<String>()
                val yData = ArrayList<Any>()
                // Each month becomes one x category with its money as the y value; an entry with
                // month "01" and money "3.2" yields category "01" at 3.2.
                result.month_list.forEach {
                    xData.add(it.month)
                    yData.add(it.money.toDouble())
                }

                findViewById<AAChartView>(R.id.lineChartView)
                    .aa_drawChartWithChartOptions(configureLineChart(xData, yData))

                // Ends the loading state registered in initView; it is reached only on success.
                showSuccess()
            }
        }, scope)
    }
}
