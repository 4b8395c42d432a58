/*
 * Pairs a StateType with an optional message and string-resource tip.
 */
package com.sydenex.user.core.state

import androidx.annotation.StringRes

data class State(
    var code: StateType,
    var message: String = "",
    @StringRes var tip: Int = 0
)
