/*
 * Builds a shareable poster from intent extras (caption, optional price, product image URL), the
 * current user's shop and profile, and a QR code encoding the given URL. initView fills every view
 * inside one try block, so the first exception skips the remaining steps. The save button requests
 * storage permission, then renders the poster view into a JPEG in the album.
 */
package com.sydenex.user.main.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.sydenex.user.AppConfig
import com.sydenex.user.AppContext
import com.sydenex.user.R
import com.sydenex.user.load6Round
import com.sydenex.user.loadAvatar
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.glide.GlideApp

import com.yzq.zxinglibrary.encode.CodeCreator
import kotlinx.android.synthetic.main.activity_poster2.*

class PosterActivity : BaseActivity() {
    companion object {
        /**
         * Keys here match those the lazy fields read; price defaults to empty, which leaves the
         * price text unset.
         */
        fun start(context: Context, text: String, url: String, imgUrl: String, price: String = "") {
            context.startActivity(Intent(context, PosterActivity::class.java).apply {
                putExtra("text", text)
                putExtra("url", url)
                putExtra("price", price)
                putExtra("imgUrl", imgUrl)
            })
        }
    }

    private val text by lazy { intent.getStringExtra("text") }
    private val price by lazy { intent.getStringExtra("price") }
    private val url by lazy { intent.getStringExtra("url") }
    private val imgUrl by lazy { intent.getStringExtra("imgUrl") }


    override fun getLayoutId(): Int {
        return R.layout.activity_poster2
    }

    override fun initView() {
        setToolbar("分享海报")

        try {
            // An empty caption hides both the caption and price views; the caption is still
            // assigned below.
            if (TextUtils.isEmpty(text)) {
                gone(tv_name, tv_price)
            }

            tv_name.text = text

            // Loading through the application context keeps this request independent of the
            // activity's lifecycle.
            GlideApp.with(AppContext.context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .placeholder(R.drawable.ic_picture_placeholder)
                .into(img_pic)

            // A null current user throws here, and the catch below then leaves the shop, profile,
            // price and QR code unfilled.
            img_shop.load6Round(AppConfig.USER!!.shop_avatar)
            tv_shop_name.text = AppConfig.USER!!.shop_name

            img_avatar.loadAvatar(AppConfig.USER!!.avatar)
            tv_nickname.text = AppConfig.USER!!.user_nickname

            if (price != "") {
                tv_price.text = "￥$price"
            }

            //添加logo
            val logo = BitmapFactory.decodeResource(resources,R.mipmap.logo_round)
            // The code is 160dp square, for example 480 by 480 pixels on a 3x density screen,
            // built with the round logo bitmap.
            val qrCodeBitmap= CodeCreator.createQRCode(url, ConvertUtils.dp2px(160f), ConvertUtils.dp2px(160f),logo)

            img_code.setImageBitmap(qrCodeBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        bt_commit.setOnClickListener {
            creatBitmapAndSave()
        }
    }

    /**
     * 保存图片
     */
    private fun creatBitmapAndSave() {
        FastPermission.request(getActivity(), object : PermissionCallback {
            override fun onGranted() {
                // Runs only after permission is granted; the whole poster view is rendered as
                // currently shown, and a non-null result counts as a successful save.
                val saved = ImageUtils.save2Album(QMUIDrawableHelper.createBitmapFromView(poster), Bitmap.CompressFormat.JPEG)
                ToastUtils.showShort(if (saved != null) "保存成功" else "保存失败")
            }

            override fun onDenied(permissions: List<String>?) {
                ToastUtils.showShort("请赋予权限")
            }
        }, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }
}
