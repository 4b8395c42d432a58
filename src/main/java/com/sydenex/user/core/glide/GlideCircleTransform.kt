package com.sydenex.user.core.glide

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Crops to a circle.
 */
class GlideCircleTransform : CircleCrop()
