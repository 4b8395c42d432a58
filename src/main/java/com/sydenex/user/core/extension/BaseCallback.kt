package com.sydenex.user.core.extension

import com.sydenex.user.core.exception.RequestException

/**
 * What launchNet reports, on the main thread: onNext with the data or onError, then onComplete.
 */
abstract class BaseCallback<T> {
    abstract fun onNext(result: T)

    /**
     * Server codes arrive as they are; network and parsing failures arrive as -100.
     */
    open fun onError(e: RequestException) {}

    open fun onComplete() {}
}
