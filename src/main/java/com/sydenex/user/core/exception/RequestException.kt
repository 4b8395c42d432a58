package com.sydenex.user.core.exception

/**
 * A request that the server answered with a code other than 200, or that failed on the way.
 */
class RequestException(val code: Int, message: String) : Exception(message)
