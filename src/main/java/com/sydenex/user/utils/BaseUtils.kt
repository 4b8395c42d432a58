/*
 * Gathers small standalone helpers for screens: clipboard copy with a toast, a notification check,
 * countdown text, a full-screen image pager, a list bottom sheet, an SMS resend countdown, picture
 * uploads, a picture picker, a date picker and a browser launch. The methods share no state and
 * can be called in any order. The two upload methods both build their URL from the Retrofit
 * client's base URL and send AppConfig.TOKEN as a form param, so they depend on that client having
 * been set up and on a stored token.
 */
package com.sydenex.user.utils

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.user.AppConfig
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.glide.GlideApp
import com.sydenex.user.main.bean.LogisticsBean
import com.sydenex.user.main.bean.UploadFilesBean
import com.sydenex.user.widget.MyDatePickerDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.io.File
import java.util.Calendar

object BaseUtils {

    fun copy(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        ToastUtils.showShort("复制成功")
    }

    /** Whether the app may post notifications; when not, asks the user to allow them. */
    fun checkNotifySetting(activity: Activity): Boolean {
        val enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
        if (!enabled) ToastUtils.showShort("请在系统设置中开启通知")
        return enabled
    }

    /** Countdown text such as "01:02:03", with "N天" in front from one day up. */
    fun stringForTime(ms: Long): String {
        val seconds = ms / 1000
        // Hours wrap at 24 because whole days go into the prefix: 90061000 ms is 90061 s, which
        // gives 25 % 24 = 1 hour, 1 minute and 1 second, so the result is "1天01:01:01".
        val time = String.format("%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60)
        // Below 86400 s (one day) only the clock part is returned; for example 3723000 ms gives
        // "01:02:03".
        return if (seconds >= 86400) "${seconds / 86400}天$time" else time
    }

    /** Full-screen pictures from position on; swipe between them, tap to close. */
    fun showBigImage(activity: Activity, urls: List<String>, position: Int) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(activity)
        // The adapter makes one ImageView per page when the pager asks for it, and destroyItem
        // removes the pages the pager lets go.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // view by identity.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, i: Int): Any = ImageView(activity).also {
                GlideApp.with(activity).load(urls[i]).into(it)
                // The listener captures the dialog, not the page, so tapping any picture closes
                // the whole viewer.
                it.setOnClickListener { dialog.dismiss() }
                container.addView(it)
            }

            override fun destroyItem(container: ViewGroup, i: Int, obj: Any) = container.removeView(obj as View)
        }
        // Set after the adapter is attached, so the pager has pages to move to.
        pager.currentItem = position
        dialog.setContentView(pager)
        dialog.show()
    }

    /** Builds (does not show) a list sheet of items; a LogisticsBean shows its company name. */
    fun showBottomSheet(
        context: Context,
        title: String,
        items: List<Any>,
        listener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener
    ): QMUIBottomSheet {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(context).setTitle(title)
        // Items are added in list order, so the position a click reports indexes straight back
        // into items. A LogisticsBean shows its logistics field and anything else shows its
        // toString.
        items.forEach { builder.addItem(if (it is LogisticsBean) it.logistics else it.toString()) }
        return builder.setOnSheetItemClickListener(listener).build()
    }

    /** 60 s SMS countdown on tv, which stays disabled until text comes back. */
    fun startTimer(tv: TextView, text: String) {
        // Disabled first so the view cannot start a second timer while this one runs; onFinish
        // turns it back on.
        tv.isEnabled = false
        object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is divided as a whole number, so 59400 ms left shows
                // "59s后重新获取".
                tv.text = String.format("%ds后重新获取", millisUntilFinished / 1000)
            }

            override fun onFinish() {
                tv.text = text
                tv.isEnabled = true
            }
        }.start()
    }

    // RetrofitClient holds the server's base URL once Initial.init has run.
    private fun uploadUrl(path: String) = "${RetrofitClient.getInstance().baseUrl()}$path"

    /** Uploads one picture; the answer is UploadFileBean JSON. */
    fun uploadImage(file: File, callback: StringCallback) {
        // The picture goes under the form field "file" with its own file name, and the token is
        // sent as a plain param. The callback gets the raw response string.
        OkHttpUtils.post().url(uploadUrl("api/upload/image"))
            .addFile("file", file.name, file)
            .addParams("token", AppConfig.TOKEN)
            .build().execute(callback)
    }

    /** Uploads several pictures, each under its key; the answer is UploadFilesBean JSON. */
    fun uploadMulImage(files: HashMap<String, File>, callback: StringCallback) {
        val builder = OkHttpUtils.post().url(uploadUrl("api/upload/images"))
        // Each map key becomes the multipart field name, while the upload file name stays each
        // file's own name.
        files.forEach { (name, file) -> builder.addFile(name, file.name, file) }
        builder.addParams("token", AppConfig.TOKEN).build().execute(callback)
    }

    /**
     * Joins the URLs from the upload answer in order with commas; two items "a.jpg" and "b.jpg"
     * give "a.jpg,b.jpg".
     */
    fun getPics(bean: UploadFilesBean) = bean.data.joinToString(",") { it.url }

    fun choosePic(activity: Activity, requestCode: Int, maxSelectable: Int) {
        // Opens the image picker. The chosen pictures, at most maxSelectable of them, come back to
        // activity.onActivityResult under requestCode.
        Matisse.from(activity).choose(MimeType.ofImage()).maxSelectable(maxSelectable).forResult(requestCode)
    }

    /** A date picker opened at today. */
    fun showDateDialog(activity: Activity, listener: MyDatePickerDialog.OnDateSetListener) {
        // Calendar months are zero-based and are passed on as they are, which is what
        // DatePickerDialog expects.
        val today = Calendar.getInstance()
        MyDatePickerDialog(
            activity, listener, today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]
        ).show()
    }

    fun toBrowser(context: Context, url: String) {
        // Hands the URL to whichever app handles ACTION_VIEW; if no app does, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
