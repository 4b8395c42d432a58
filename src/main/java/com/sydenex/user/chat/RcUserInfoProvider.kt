/*
 * Answers each RongIM user lookup with null at once and starts getRCUser to fill the cache later.
 */
package com.sydenex.user.chat

import io.rong.imkit.userinfo.UserDataProvider

internal object RcUserInfoProvider : UserDataProvider.UserInfoProvider {
    override fun getUserInfo(userId: String): Nothing? {
        ChatUtils.getRCUser(userId)
        return null
    }

}
