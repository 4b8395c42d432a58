/*
 * Dialog action shared as one object; clicking it only closes the dialog it belongs to.
 */
package com.sydenex.user.main.adapter.shop

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object DismissClickListener : QMUIDialogAction.ActionListener {

    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
