package com.sydenex.user.widget

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet that opens fully expanded, so a tall content view shows its bottom too.
 */
class MyBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    override fun onStart() {
        super.onStart()
        // After super, and on every show, so a reopened sheet opens expanded again.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
