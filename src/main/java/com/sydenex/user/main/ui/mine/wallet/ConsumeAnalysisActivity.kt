/*
 * Shows a spending analysis screen: a text summary, a donut chart by category and a scrollable
 * area chart by month, all fetched from WalletApi for the current day range. The start method
 * passes the starting range and its label, initView copies them in, and the time sheet changes day
 * and calls initData again. Sharing draws the root layout into a JPEG once storage permission is
 * granted and uploads it. It then opens a share dialog with the returned URL, the summary text and
 * shareBitmap, which holds the logo loaded when the screen opens.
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
import com.sydenex.user.main.bean.ConsumeAnalysisBean
import com.sydenex.user.main.bean.UploadFileBean
import com.sydenex.user.utils.BaseUtils
import com.sydenex.user.loadAvatar
import com.zhy.http.okhttp.callback.StringCallback
import com.yzq.zxinglibrary.encode.CodeCreator
import org.jetbrains.anko.backgroundResource
import java.io.File

/**
 * 消费分析
 */
class ConsumeAnalysisActivity : BaseActivity() {
	companion object {
		/**
		 * The day value is what initData later sends as the range, and day_value is only the text
		 * shown in tv_time.
		 */
		fun start(context: Context, day: Int, day_value: String) {
			val intent = Intent(context, ConsumeAnalysisActivity::class.java)
			intent.putExtra("day", day)
			intent.putExtra("day_value", day_value)
			context.startActivity(intent)
		}
	}

	/**
	 * This is -1 when the extra is missing, and -1 is also the value showTime picks for 全部.
	 */
	private val initialDay by lazy {
		intent.getIntExtra("day", -1)
	}

	private val day_value by lazy {
		intent.getStringExtra("day_value")
	}

	/**
	 * initView replaces this with initialDay, and showTime changes it before each new initData
	 * call.
	 */
	private var day = 7

	/**
	 * This stays null until Glide delivers the logo, so a share started before that passes null to
	 * the dialog.
	 */
	private var shareBitmap: Bitmap? = null

	/**
	 * Each item in datas is an array of name and money built in initData. Setting innerSize to 60%
	 * turns the pie into a ring.
	 */
	private fun configurePieChart(datas: ArrayList<Any>): AAChartModel {
		return AAChartModel()
				.chartType(AAChartType.Pie)
				.backgroundColor("#ffffff")
				.dataLabelsEnabled(true)
				.series(
						arrayOf(
								AASeriesElement()
										.name("消费金额")
										.innerSize("60%")
										.data(datas.toTypedArray())
										.tooltip(AATooltip().valueSuffix("元"))
						)
				)
	}

	/**
	 * The root layout is drawn only after WRITE_EXTERNAL_STORAGE is granted. The image is written
	 * under a fixed file name in the app pictures folder and then passed to uploadImage; a denial
	 * only shows a toast.
	 */
	private fun creatBitmapAndSave() {
		FastPermission.request(activity, object : PermissionCallback {
			override fun onDenied(perms: MutableList<String>?) {
				ToastUtils.showShort("请赋予权限")
			}

			override fun onGranted() {
				val root = findViewById<LinearLayout>(R.id.root)
				val bitmap = QMUIDrawableHelper.createBitmapFromView(root)
				val path = PathUtils.getExternalAppPicturesPath() + "/消费分析.jpg"
				LogUtils.e(path)
				ImageUtils.save(bitmap, File(path), Bitmap.CompressFormat.JPEG)
				uploadImage(File(path))
			}

		}, Manifest.permission.WRITE_EXTERNAL_STORAGE)
	}

	/**
	 * This loads R.mipmap.logo as a Bitmap into a custom target and keeps the result in
	 * shareBitmap; onLoadCleared leaves that reference as it is.
	 */
	private fun getShareBitmap() {
		Glide.with(activity).asBitmap()
				.load(R.mipmap.logo)
				.into(object : CustomTarget<Bitmap>() {
					override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
						shareBitmap = resource
					}

					override fun onLoadCleared(placeholder: Drawable?) {

					}
				})
	}

	/**
	 * The tapped tag is matched against the list texts, so "最近一月" gives day 30, and "全部" or any
	 * other tag gives -1. The tag also becomes the tv_time label before the data is fetched again.
	 */
	private fun showTime() {
		val list = arrayListOf("全部", "最近一周", "最近一月", "最近三月")
		BaseUtils.showBottomSheet(activity, "", list, object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
			override fun onClick(sheet: QMUIBottomSheet?, view: View?, position: Int, tag: String?) {
				sheet!!.dismiss()
				day = when (tag) {
					"最近一周" -> 7
					"最近一月" -> 30
					"最近三月" -> 90
					else -> -1
				}
				val tvTime = findViewById<TextView>(R.id.tv_time)
				tvTime.text = tag
				initData()
			}

		}).show()
	}

	/**
	 * The "生成中" dialog is dismissed in both callbacks, so it closes whether the upload fails or
	 * answers.
	 */
	private fun uploadImage(file: File) {
		val loadingDialog = dialog("生成中")
		BaseUtils.uploadImage(file, object : StringCallback() {
			override fun onError(call: okhttp3.Call?, e: Exception?, id: Int) {
				loadingDialog.dismiss()
				e?.printStackTrace()
				Toast.makeText(this@ConsumeAnalysisActivity, "上传失败", Toast.LENGTH_SHORT).show()
			}

			override fun onResponse(response: String?, id: Int) {
				loadingDialog.dismiss()
				LogUtils.e(response)
				val bean = Gson().fromJson(response, UploadFileBean::class.java)
				if (bean.code == 200) {
					val url = bean.data.file.url
					// The summary is reused as share text with 您 replaced by 我, so it reads in the
					// first person. The root layout is also handed to the dialog.
					JShareUtil.showShareDialog(
							activity, -1,
							findViewById<TextView>(R.id.tv_desc).text.toString().replace("您", "我"),
							url, shareBitmap, AppConfig.CONFIG!!.user_logo, "", findViewById<LinearLayout>(R.id.root)
					)
				} else {
					// Any code other than 200 shows the server's message instead of sharing.
					Toast.makeText(this@ConsumeAnalysisActivity, bean.message, Toast.LENGTH_SHORT).show()
				}

			}
		})

	}

	/**
	 * xData becomes the category labels and yData the values, so both lists must be in the same
	 * order. A minimum width of 300dp lets the plot scroll once there are many points, and
	 * scrollPositionX 1f opens it at the right end. Each point's label shows ￥ and its y value.
	 */
	fun configureLineChart(xData: ArrayList<String>, yData: ArrayList<Any>): AAOptions {
		val axisLineColor = "#0B4CCE"
		val aaChartModel = AAChartModel.Builder(this)
				.setChartType(AAChartType.Areaspline)
				.setYAxisGridLineWidth(0f)
				.setScrollablePlotArea(
						AAScrollablePlotArea()
								.minWidth(ConvertUtils.dp2px(300f))
								.scrollPositionX(1f)
				)
				.setDataLabelsEnabled(true)
				.build()
				.gradientColorEnable(true)
				.colorsTheme(arrayOf(axisLineColor))
				.legendEnabled(false)
				.yAxisVisible(false)
				.markerRadius(3f)
				.categories(xData.toTypedArray())
				.series(
						arrayOf(
								AASeriesElement()
										.name("累计消费")
										.data(yData.toTypedArray())
										.tooltip(AATooltip().valueSuffix("元"))
										.dataLabels(
												AADataLabels()
														.enabled(true)
														.inside(true)
														.verticalAlign(AAChartVerticalAlignType.Bottom)
														.color(axisLineColor)
														.format("￥{y}")
										)
						)

				)
		val aaOptions = aaChartModel.aa_toAAOptions()


		// The axis label format is set on the converted options; if yAxis or its labels are null,
		// the format is not set.
		aaOptions.yAxis?.labels?.format = "￥{value}"

		return aaOptions

	}


	/**
	 * Each call requests the analysis for the current day through launchNet, bound to getScope().
	 * On success it fills the header from AppConfig.USER, which must be non-null because of the !!
	 * operators. It then builds the QR code, the summary and both charts, and only then calls
	 * showSuccess.
	 */
	override fun initData() {
		launchNet(
				this,
				RetrofitClient.getInstance().create(WalletApi::class.java).consumeAnalysisAsync(day = day),
				object : NetCallBack<ConsumeAnalysisBean>() {
					override fun onSuccess(result: ConsumeAnalysisBean) {
						findViewById<ImageView>(R.id.img_avatar).loadAvatar(AppConfig.USER!!.avatar)
						findViewById<TextView>(R.id.tv_shop_name).text = AppConfig.USER!!.shop_name
						findViewById<TextView>(R.id.tv_nickname).text =
								String.format("%s(ID:%d)", AppConfig.USER!!.user_nickname, AppConfig.USER!!.id)
						// Draws a 160dp image from download_link with the round logo, using CodeCreator.createQRCode.
						val logoBitmap = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
						val codeBitmap = CodeCreator.createQRCode(
								AppConfig.USER!!.download_link, ConvertUtils.dp2px(160f),
								ConvertUtils.dp2px(160f),
								logoBitmap
						)
						findViewById<ImageView>(R.id.img_code).setImageBitmap(codeBitmap)
						// In SpanUtils, each setForegroundColor colours the piece appended just
						// before it, so only the four figures take colorMain.
						SpanUtils.with(findViewById(R.id.tv_desc))
								.append("您在万店通APP累计下单").append(result.order_count.toString())
								.setForegroundColor(ColorUtils.getColor(R.color.colorMain))
								.append("次，共消费").append(result.order_total_money)
								.setForegroundColor(ColorUtils.getColor(R.color.colorMain))
								.append("元。累计优惠").append(result.order_coupon_money)
								.setForegroundColor(ColorUtils.getColor(R.color.colorMain))
								.append("元。累计节约").append(result.jieyue_money)
								.setForegroundColor(ColorUtils.getColor(R.color.colorMain))
								.append("元。")
								.create()

						run {
							val list = ArrayList<Any>()
							val xList = ArrayList<String>()
							val yList = ArrayList<Any>()

							// Each category becomes a name and money pair, which is the shape
							// configurePieChart passes to the series data.
							result.category_value.forEach {
								list.add(arrayOf(it.name, it.money))
							}
							findViewById<AAChartView>(R.id.aaChartView).aa_drawChartWithChartModel(
									configurePieChart(list)
							)
							// The order of month_list sets the order of the x-axis from left to
							// right.
							for (monthListBean in result.month_list) {
								xList.add(monthListBean.month)
								yList.add(monthListBean.money)
							}
							findViewById<AAChartView>(R.id.lineChartView).aa_drawChartWithChartOptions(
									configureLineChart(xList, yList)
							)
						}

						// This switches the loading state set up by registerLoadingLoadsir to the
						// content view.
						showSuccess()

					}

				}, getScope()
		)
	}

	override fun initView() {
		setToolbar("消费分析")
		// The day range from the intent replaces the default 7 here.
		day = initialDay
		val tvTime = findViewById<TextView>(R.id.tv_time)
		tvTime.text = day_value
		registerLoadingLoadsir()
		// Keep parent views from intercepting touches so the chart can scroll
		findViewById<AAChartView>(R.id.lineChartView).setOnTouchListener { v, event ->
			(v as AAChartView).requestDisallowInterceptTouchEvent(true)
			// Returning false leaves the event unconsumed, so the chart still handles the touch
			// itself.
			false
		}
		// The right toolbar item becomes an icon-only share button that starts the capture, upload
		// and share chain.
		getToolbarRight().backgroundResource = R.mipmap.ic_share
		getToolbarRight().text = ""
		getToolbarRight().setOnClickListener {
			creatBitmapAndSave()
		}
		// Loading the logo here starts it early, so it is usually ready before the user taps
		// share.
		getShareBitmap()
	}

	override fun setListener() {
		// Tapping the range label opens the time sheet.
		findViewById<TextView>(R.id.tv_time)
				.setOnClickListener {
					showTime()
				}
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_consume_analysis
	}
}
