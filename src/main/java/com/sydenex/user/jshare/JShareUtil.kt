/*
 * Shows a bottom-sheet share panel and sends each tapped item to an action: saving a rendered view
 * to the photo album, opening the poster screen, copying the link, or sending a web-page message
 * through the JShare SDK. `init` must run with a `ConfigBean` before any share, so that the SDK
 * holds the WeChat and QQ keys. `shareLink` builds `ShareParams` for the chosen platform and
 * derives a content type and a circle flag from its inputs. When the SDK reports completion,
 * `shareLink` calls `shareSuccess`, which reports the share to the server. SDK callbacks are moved
 * onto the UI thread before showing toasts.
 */
package com.sydenex.user.jshare

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.PlatformConfig
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatFavorite
import cn.jiguang.share.wechat.WechatMoments

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.user.AppContext
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.extension.uiThread
import com.sydenex.user.main.bean.ConfigBean
import com.sydenex.user.main.ui.MainActivity
import com.sydenex.user.main.ui.PosterActivity
import com.sydenex.user.utils.BaseUtils

import kotlinx.coroutines.GlobalScope

import org.jetbrains.anko.startActivity

/**
 *  Desc   : 分享工具类
 */
object JShareUtil {

    /**
     * 创建拼接图并保存
     */
    internal fun creatBitmapAndSave(context: Context, view: View) {
        // `context` must be a `BaseActivity`; any other `Context` makes this cast throw before the
        // permission is requested.
        FastPermission.request(context as BaseActivity, object : PermissionCallback {
            override fun onGranted() {
                //将View转化为Bitmap
                val bitmap = QMUIDrawableHelper.createBitmapFromView(view)

                //保存图片到系统相册
                val saved = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG)

                // Going by this check, a null result from the album save counts as failure and any
                // non-null result counts as success.
                ToastUtils.showShort(if (saved != null) "保存成功" else "保存失败")
            }

            // The denied permission list is ignored; any denial only shows this toast, and no
            // bitmap is created or saved.
            override fun onDenied(perms: MutableList<String>?) {
                ToastUtils.showShort("请赋予权限")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    /**
     * 分享链接
     */
    internal fun shareLink(context: Context, id: Int, platName: String, text: String, url: String, bitmap: Bitmap? = null, imgUrl: String = "") {
        val params = ShareParams()
        params.shareType = 3//设置分享的消息类型为网页类型

        // For Moments, the share text becomes the title; every other platform gets the fixed title
        // and carries the text in the body instead.
        if (platName == WechatMoments.Name) {
            params.title = text
        } else {
            params.title = "万店通"
        }
        LogUtils.e("字符长度：" + text.length)
        //             qq分享文本字数限制，否则会导致分享失败
        if (platName == QQ.Name || platName == QZone.Name) {
            // For QQ or QZone, text longer than 40 characters is cut to the first 40; shorter text
            // is set as it is.
            if (text.length > 40) {
                //截取40个字符
                params.text = text.substring(0, 40)
            } else {
                params.text = text
            }
        } else {
            params.text = text
        }
        params.url = url
        //qq 微信 分享 两种图片方式都可以，二选一
        if (platName == QQ.Name || platName == QZone.Name) {
            // QQ and QZone take the remote image from `imgUrl`, which defaults to empty. The other
            // platforms take the in-memory `bitmap`, which may be null.
            params.imageUrl = imgUrl
        } else {
            params.setImageData(bitmap)
        }
        // Branches are tested in order and the first match wins. For example, "…/group/goods/7"
        // contains both "goods" and "group", so it yields 1. A URL matching none of the keywords
        // yields 5.
        val type: Int = when {
            url.contains("goods") -> 1
            url.contains("group") -> 2
            // `or` on Booleans evaluates both sides; either spelling maps to the seckill type 3.
            url.contains("sekill") or url.contains("seckill") -> 3
            url.contains("article") -> 4
            else -> 5
        }
        // Moments reports 2 and every other platform reports 1, matching the
        // is_circle rule on shareSuccess.
        val is_circle = when (platName) {
            WechatMoments.Name -> 2
            else -> 1
        }
        // The share runs asynchronously, and exactly one of the three listener methods reports the
        // outcome.
        JShareInterface.share(platName, params, object : PlatActionListener {
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {

                // `type`, `id` and `is_circle` were captured before the share started, so the
                // server report matches what was sent to the platform.
                uiThread {
                    shareSuccess(context, type, id, is_circle)
                }
            }

            override fun onCancel(platform: Platform?, action: Int) {
                LogUtils.e("取消分享")
                uiThread {
                    ToastUtils.showShort("取消分享")
                }
            }

            // error is non-null here, so the SDK must never pass a null Throwable, or the call
            // fails before logging.
            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable) {
                error.printStackTrace()
                // The SDK error code and the action are logged together so that a failed share can
                // be told apart by platform response.
                LogUtils.e("分享失败：" + action + "\n" + errorCode + "\n" + error.message)
                uiThread {
                    ToastUtils.showShort("分享失败")
                }
            }
        })
    }

    /**
     * 分享成功后上传接口
     *
     * @param type 分享类型 分享类型 1商品2拼团3秒杀4文章5其他
     * @param right_id 右id
     * @param is_circle 分享到朋友圈为2，其他为1
     */
    internal fun shareSuccess(context: Context, type: Int, right_id: Int, is_circle: Int) {
        // The request runs in `GlobalScope`, so it is not tied to the activity's lifecycle and
        // keeps going after the screen closes.
        launchNet(
            RetrofitClient.instance.create(CommonApi::class.java).shareAsync(type = type, type_id = right_id, is_circle = is_circle),
            object : NetCallBack<String>(false) {
                override fun onSuccess(result: String) {
                    // Only the success path is overridden here; the toast shows half a second
                    // after the response arrives.
                    uiThread(delayMillis = 500L) {
                        ToastUtils.showShort("分享成功")
                        LogUtils.e("分享成功")
                    }
                }
            },
            GlobalScope
        )
    }

    /**
     * 初始化极光分享
     */
    fun init(result: ConfigBean) {
        val config = PlatformConfig()
        // The app ids and secrets come from the server-side config rather than from constants in
        // the app.
        config.setWechat(result.user_wx_appid, result.user_wx_appsecret)
        config.setQQ(result.qq_appid, result.qq_appkey)
        // The application context is used, so the SDK does not hold on to any activity.
        JShareInterface.init(AppContext.getContext(), config)
        JShareInterface.setDebugMode(true)
    }

    /**
     * 弹出分享面板
     * @param context 上下文
     * @param id 主键
     * @param text 标题
     * @param url 链接
     * @param bitmap bitmap
     * @param imgUrl imgUrl
     * @param price 价格
     * @param view view
     */
    fun showShareDialog(context: Context, id: Int, text: String, url: String, bitmap: Bitmap?, imgUrl: String, price: String = "", view: View? = null) {
        //分享
        val builder = QMUIBottomSheet.BottomGridSheetBuilder(context)
        // An `id` of -1 swaps the poster entry for "save to album". In that case the caller must
        // pass `view`, because the `PHOTO` branch unwraps it.
        if (id == -1) {
            builder.addItem(R.mipmap.ic_share_hb, "保存到相册", PHOTO, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
        } else {
            builder.addItem(R.mipmap.ic_share_hb, "分享海报", HAIBAO, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
        }
        // Each item's tag is one of the private constants below; the click handler reads it back
        // from `itemView.tag` to choose the action.
        builder.addItem(R.mipmap.ic_share_wx, "微信好友", WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
        builder.addItem(R.mipmap.ic_share_pyq, "朋友圈", WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
        builder.addItem(R.mipmap.ic_share_wxsc, "微信收藏", WECHAT_COLLECT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
        builder.addItem(R.mipmap.ic_share_sina, "新浪微博", SINA, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
        builder.addItem(R.mipmap.ic_share_qq, "QQ", QQ_TAG, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
        builder.addItem(R.mipmap.ic_share_qq_zone, "QQ空间", QQ_SPACE, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
        builder.addItem(R.mipmap.ic_share_link, "复制链接", LOCAL, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)

        builder.setAddCancelBtn(true)
        // The sheet is dismissed before any action runs, so the poster screen or share UI opens
        // over a closed dialog.
        builder.setOnSheetItemClickListener { dialog, itemView ->
            dialog.dismiss()
            when (itemView.tag as Int) {
                // The poster screen receives the title, link, image URL and price; `id` and
                // `bitmap` are not passed to it.
                HAIBAO -> PosterActivity.start(context, text, url, imgUrl, price)
                WECHAT_FRIEND -> shareLink(context, id, Wechat.Name, text, url, bitmap, imgUrl)
                WECHAT_MOMENT -> shareLink(context, id, WechatMoments.Name, text, url, bitmap, imgUrl)
                WECHAT_COLLECT -> shareLink(context, id, WechatFavorite.Name, text, url, bitmap, imgUrl)
                QQ_TAG -> shareLink(context, id, QQ.Name, text, url, bitmap, imgUrl)
                QQ_SPACE -> shareLink(context, id, QZone.Name, text, url, bitmap, imgUrl)
                SINA -> ToastUtils.showShort("分享到微博")
                // Only the URL is copied; the title text is not included.
                LOCAL ->  BaseUtils.copy(context, url)
                PHOTO -> creatBitmapAndSave(context, view!!)
                HOME -> context.startActivity<MainActivity>()
            }
        }
        builder.build().show()
    }

    /**
     * These tags must stay distinct, since the click handler matches on their integer values.
     */
    private const val HAIBAO = 0 //海报
    private const val WECHAT_FRIEND = 1 //微信好友
    private const val WECHAT_MOMENT = 2 //微信朋友圈
    private const val WECHAT_COLLECT = 3 //微信收藏
    private const val QQ_TAG = 4 //QQ相关
    private const val QQ_SPACE = 5 //QQ空间
    private const val SINA = 6 //新浪微博
    private const val LOCAL = 7 //复制链接
    private const val PHOTO = 8 //保存照片
    private const val HOME = 9 //返回首页
}
