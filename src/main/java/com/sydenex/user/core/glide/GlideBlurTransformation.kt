/*
 * A Glide bitmap transformation that blurs by downscaling to an eighth and scaling back up with
 * filtering. Every instance is equal and has the same cache key.
 */
package com.sydenex.user.core.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs by shrinking the picture to an eighth and stretching it back with filtering.
 */
class GlideBlurTransformation(context: Context) : BitmapTransformation() {

    /**
     * A 400×300 bitmap becomes 50×37 and then 400×300 again; maxOf(1, …) keeps images narrower
     * than 8 px at least 1 px wide or tall.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val small = Bitmap.createScaledBitmap(
            toTransform, maxOf(1, toTransform.width / 8), maxOf(1, toTransform.height / 8), true
        )
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    /**
     * Equality and the cache key use only the class, so Glide reuses one cached blur per source.
     */
    override fun equals(other: Any?) = other is GlideBlurTransformation

    override fun hashCode() = javaClass.name.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) =
        messageDigest.update(javaClass.name.toByteArray(CHARSET))
}
