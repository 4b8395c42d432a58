package com.sydenex.user.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * Push registration: the signed-in user's id is the push alias.
 */
object JPushUtil {

    fun initJPush(context: Context) {
        JPushInterface.init(context)
    }

    /** Resumes push and targets this device by the user's id. */
    fun startPush(context: Context, alias: String) {
        // Push is resumed before the alias is set, so a device stopped at logout receives again.
        JPushInterface.resumePush(context)
        JPushInterface.setAlias(context, alias)
    }

    /** Drops the alias (on logout) and stops push. */
    fun stopPush(context: Context) {
        // The alias is removed before push stops.
        JPushInterface.deleteAlias(context)
        JPushInterface.stopPush(context)
    }
}
