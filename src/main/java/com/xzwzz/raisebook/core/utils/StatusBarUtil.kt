package com.xzwzz.raisebook.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Lets pages draw under the status bar (immersive) and pushes a top view down by the bar's height
 * (setPaddingSmart).
 */
object StatusBarUtil {
    private var defaultColor = 0

    /** The status bar colour immersive pages get. */
    fun init(defaultColor: Int) {
        this.defaultColor = defaultColor
    }

    fun immersive(activity: Activity) {
        activity.window.statusBarColor = defaultColor
        // LAYOUT_FULLSCREEN lets content draw under the bar, and LIGHT_STATUS_BAR asks for dark
        // bar icons.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** Adds the status bar height to view's top padding, and to its height when that is fixed. */
    fun setPaddingSmart(context: Context, view: View) {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        // Only fixed heights grow: MATCH_PARENT and WRAP_CONTENT are negative and 0 is excluded.
        // With a 48 px bar, height 50 becomes 98 and top padding 20 becomes 68.
        if (lp != null && lp.height > 0) {
            lp.height += height
        }
        // Each call adds the height again, so call it once per view.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
