/*
 * Lists the states a page can show, from content to loading.
 */
package com.sydenex.user.core.state

enum class StateType {
    SUCCESS, ERROR, NETWORK_ERROR, EMPTY, LOADING, TIP
}
