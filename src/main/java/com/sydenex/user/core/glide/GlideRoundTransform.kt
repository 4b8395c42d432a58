/*
 * A Glide transformation that rounds corners by a radius given in dp. Radius drives equality, the
 * hash and the disk cache key, so each radius caches separately.
 */
package com.sydenex.user.core.glide

import android.content.res.Resources
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the corners by roundedCorners dp.
 */
class GlideRoundTransform(roundedCorners: Int) : BitmapTransformation() {
    /**
     * System density converts dp to px; at density 3, 6 dp becomes 18 px, truncated toward zero.
     */
    private val radius = (Resources.getSystem().displayMetrics.density * roundedCorners).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    /**
     * Two instances with the same pixel radius are equal, so they share cached results.
     */
    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    override fun hashCode() = javaClass.name.hashCode() + radius

    override fun updateDiskCacheKey(messageDigest: MessageDigest) =
        messageDigest.update("${javaClass.name}$radius".toByteArray(CHARSET))
}
