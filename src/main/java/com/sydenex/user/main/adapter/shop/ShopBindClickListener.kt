/*
 * Dialog action that closes the dialog and sends a bind request for the shop at the given adapter
 * position. It passes itself to ShopBindCallBack so the success handler reads the same adapter and
 * position.
 */
package com.sydenex.user.main.adapter.shop

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.user.api.ShopApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.extension.launchNet

import kotlinx.coroutines.GlobalScope

class ShopBindClickListener(
    val adapter: BindShopAdapter,
    val position: Int
) : QMUIDialogAction.ActionListener {

    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        val api = RetrofitClient.instance.create(ShopApi::class.java)
        // GlobalScope is passed as the scope, and it is not tied to any screen's lifecycle.
        adapter.launchNet(
            api.bindingShopAsync(
                shop_id = adapter.data[position].id
            ),
            ShopBindCallBack(
                this
            ),
            GlobalScope
        )
    }
}
