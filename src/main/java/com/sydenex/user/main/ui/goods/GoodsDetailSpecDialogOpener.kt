/*
 * When invoked, shows the activity's spec dialog.
 */
package com.sydenex.user.main.ui.goods

internal class GoodsDetailSpecDialogOpener(
    private val activity: GoodsDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.specDialog.show()
    }
}
