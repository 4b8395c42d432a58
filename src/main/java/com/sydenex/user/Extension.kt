/*
 * Top-level Kotlin extensions for list dividers, string fallbacks, image URL building, rich-text
 * picture substitution and Glide image loading. Most loaders share one pattern: start from the
 * application context, set a cache strategy, optional placeholder and error drawables and
 * transforms, then load into the receiving ImageView. loadScale differs: it uses the view's own
 * context and a custom target that resizes the view to keep the drawable's aspect ratio.
 */
package com.sydenex.user

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sydenex.user.core.glide.GlideApp
import com.sydenex.user.core.glide.GlideBlurTransformation
import com.sydenex.user.core.glide.GlideCircleTransform
import com.sydenex.user.core.glide.GlideRoundTransform
import com.sydenex.user.core.widget.DividerDecoration

/**
 * kotlin 的一些扩展
 */

/**
 * 给RecyclerView添加分割线
 */
fun divider(recyclerView: RecyclerView, height: Int = 1) = recyclerView.divider(height)

/**
 * The height is given in dp and converted to pixels, while the paddings are passed through
 * unchanged; the colour always comes from the app's line colour resource.
 */
fun RecyclerView.divider(height: Int = 1, paddingLeft: Int = 0, paddingRight: Int = 0) {
    val divider = DividerDecoration(
        ContextCompat.getColor(AppContext.context, R.color.line_color),
        SizeUtils.dp2px(height.toFloat()), paddingLeft, paddingRight
    )
    // Suppresses the line after the final item.
    divider.setDrawLastItem(false)
    addItemDecoration(divider)
}


/**
 * Returns re when the receiver is empty, for example "".empty("-") gives "-" and "a".empty("-")
 * gives "a".
 */
fun String.empty(re: String): String {
    return if (TextUtils.isEmpty(this)) re else this
}

fun Any.getImgUrl(url: String?): String {
    return String.format("http://www.store-images.example/%s", url)
}

/**
 * Each "[*]" marker is replaced with a bracketed picture URL, in order, one marker per entry of
 * pics. Full-width commas are normalised first. For example, s = "A[*]B[*]" with pics = "1，2"
 * gives "A[url for 1]B[url for 2]". Extra entries find no marker and change nothing, and surplus
 * markers stay as they are.
 */
fun Any.getRichString(s: String, pics: String): String {
    val split = pics.replace("，", ",").split(",")
    var str = s
    if (!TextUtils.isEmpty(s)) {
        for (p in split) {
            str = str.replaceFirst(
                "[*]",
                "[" + String.format("http://pictures.quiz-host.example/images/%s.jpg", p.trim()) + "]",
                false
            )
        }
    }
    return str.trim()
}


/**
 * 图片加载相关的扩展
 */

fun ImageView.load(path: String) {
    // Using the application context means the request is not bound to the lifecycle of the view's
    // screen.
    GlideApp.with(AppContext.context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
        .dontAnimate()
        .placeholder(R.drawable.ic_picture_placeholder)
        .error(R.drawable.ic_picture_placeholder)
        .into(this)
}

fun ImageView.load16Round(
    path: String,
    errorIcon: Int = R.drawable.ic_picture_placeholder,
    roundedCorners: Int = 10
) {
    // With an empty path nothing is requested, so the view keeps whatever image it already shows
    // and no placeholder appears.
    if (path.isEmpty()) return
    GlideApp.with(AppContext.context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.DATA)//缓存源资源
        .dontAnimate()
        .placeholder(R.drawable.ic_picture_placeholder)
        .error(errorIcon)
        .transform(CenterCrop(), GlideRoundTransform(roundedCorners))
        .into(this)
}

/**
 * Same pipeline as load16Round; only the default corner radius differs.
 */
fun ImageView.load6Round(
    path: String,
    errorIcon: Int = R.drawable.ic_picture_placeholder,
    roundedCorners: Int = 6
) {
    if (path.isEmpty()) return
    GlideApp.with(AppContext.context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.DATA)//缓存源资源
        .dontAnimate()
        .placeholder(R.drawable.ic_picture_placeholder)
        .error(errorIcon)
        .transform(CenterCrop(), GlideRoundTransform(roundedCorners))
        .into(this)
}

fun ImageView.loadAvatar(path: Any, errorIcon: Int = R.mipmap.ic_avatar, circle: Boolean = true) {
    // Only resource ids (Int) and String paths are loaded; any other argument is ignored. Unlike
    // the other loaders, no placeholder is set.
    if (path !is Int && path !is String) return
    val glideRequest = GlideApp.with(AppContext.context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.DATA)//缓存源资源
        .dontAnimate()
        .error(errorIcon)
    // The circular crop is only added when circle is true; otherwise the image is shown
    // untransformed.
    if (circle) {
        glideRequest.transform(GlideCircleTransform())
    }

    glideRequest.into(this)
}

fun ImageView.loadBlur(path: String) {
    GlideApp.with(AppContext.context)
        .load(path)
        .apply(
            RequestOptions()
                .transform(GlideBlurTransformation(AppContext.context))
                .transform(CenterCrop())
        )
        .into(this)
}

/**
 * Skips both the memory and the disk cache, so every call fetches from path again.
 */
fun ImageView.loadNoCache(path: String) {
    GlideApp.with(AppContext.context)
        .load(path)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(this)
}

fun ImageView.loadRound(
    path: String,
    errorIcon: Int = R.drawable.ic_picture_placeholder,
    roundedCorners: Int = 4
) {
    if (path.isEmpty()) return
    GlideApp.with(AppContext.context)
        .load(path)
        .diskCacheStrategy(DiskCacheStrategy.DATA)//缓存源资源
        .dontAnimate()
        .placeholder(R.drawable.ic_picture_placeholder)
        .error(errorIcon)
        .transform(CenterCrop(), GlideRoundTransform(roundedCorners))
        .into(this)
}


/**
 * The sentinel -1 means "none" for defaultIcon and errorIcon. The view's width is forced to width
 * and its height is derived from the drawable's aspect ratio.
 */
fun ImageView.loadScale(
    src: Any,
    width: Int,
    defaultIcon: Int = -1,
    errorIcon: Int = -1,
    transformation: Transformation<Bitmap>? = null
) {

    val request = GlideApp
        .with(context)
        .asDrawable()
        .load(src)
        .thumbnail(0.4f)

    if (transformation != null) {
        request.transform(transformation)
    }

    if (defaultIcon != -1) {
        request.placeholder(defaultIcon)
    }

    if (errorIcon != -1) {
        request.error(errorIcon)
    }

    request.into(object : CustomTarget<Drawable>() {
        private fun loadDrawable(resource: Drawable) {
            // For example, an 800×400 drawable gives scale 2, so width 300 yields a height of 150.
            val scale = resource.intrinsicWidth.toFloat() / resource.intrinsicHeight.toFloat()

            val layoutParams = layoutParams

            layoutParams.height = (width / scale).toInt()
            layoutParams.width = width

            setLayoutParams(layoutParams)
            setImageDrawable(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            placeholder?.also {
                loadDrawable(it)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            errorDrawable?.also {
                loadDrawable(it)
            }
        }

        // The placeholder also drives the sizing, so the view takes the placeholder's proportions
        // until the real resource arrives.
        override fun onLoadStarted(placeholder: Drawable?) {
            placeholder?.also {
                loadDrawable(it)
            }

        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            loadDrawable(resource)
        }
    })
}
