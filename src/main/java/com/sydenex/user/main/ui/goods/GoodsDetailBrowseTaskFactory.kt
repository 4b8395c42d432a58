/*
 * Each call creates a new browse task bound to the same activity.
 */
package com.sydenex.user.main.ui.goods

internal class GoodsDetailBrowseTaskFactory(
    private val activity: GoodsDetailActivity
) : () -> GoodsDetailBrowseTask {
    override fun invoke(): GoodsDetailBrowseTask = GoodsDetailBrowseTask(activity)
}
