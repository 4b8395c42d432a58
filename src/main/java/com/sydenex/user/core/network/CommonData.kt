/*
 * Wraps a server reply's code, message and data; parse passes the data to a callback only when
 * code is 200, otherwise it throws.
 */
package com.sydenex.user.core.network

import com.sydenex.user.core.exception.RequestException

class CommonData<T>(val code: Int,
                    val message: String,
                    var data: T?) {

    @Throws(Exception::class)
    fun parse(callback: (T) -> Unit) {
        if (code != 200) {
            throw RequestException(code, message)
        }
        callback(data ?: "" as T)
    }

    override fun toString(): String = "$code   $message   $data"
}
