/*
 * Each call returns a new Timer, which runs on its own thread.
 */
package com.sydenex.user.main.ui.goods

import java.util.Timer

internal object GoodsDetailBrowseTimerProvider : () -> Timer {
    override fun invoke(): Timer = Timer()
}
