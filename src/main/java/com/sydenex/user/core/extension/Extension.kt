package com.sydenex.user.core.extension

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.user.core.exception.RequestException
import com.sydenex.user.core.network.CommonData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * Awaits the request in scope (GlobalScope outlives the screen) and hands the result to callBack
 * on the main thread. A server code other than 200 reaches onError as it is; a failed connection
 * or an unreadable answer becomes RequestException(-100). onComplete always runs last.
 */
fun <T> Any.launchNet(
    deferred: Deferred<CommonData<T>>,
    callBack: BaseCallback<T>,
    scope: CoroutineScope = GlobalScope
): Job = scope.launch(Dispatchers.Main) {
    try {
        deferred.await().parse { callBack.onNext(it) }
    } catch (e: CancellationException) {
        // CancellationException is an Exception too, so it must be caught before the general case;
        // otherwise a cancelled screen would get a parse-failure error. The request is cancelled
        // with it, and onComplete still runs in finally.
        deferred.cancel()
        throw e
    } catch (e: RequestException) {
        // Caught before Exception so server errors keep their own code and message.
        callBack.onError(e)
    } catch (e: Exception) {
        // IOException and HttpException get the network message, anything else the parse message,
        // both with code -100.
        callBack.onError(
            RequestException(-100, if (e is IOException || e is HttpException) "网络连接失败，请稍后重试" else "数据解析失败")
        )
    } finally {
        callBack.onComplete()
    }
}

// Named apart on the JVM from the receiver form above, which compiles to the same signature.
@JvmName("launchNetFor")
fun <T> launchNet(
    owner: Any,
    deferred: Deferred<CommonData<T>>,
    callBack: BaseCallback<T>,
    scope: CoroutineScope = GlobalScope
): Job = owner.launchNet(deferred, callBack, scope)

/**
 * One handler on the main looper, shared by every uiThread call.
 */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs block on the main thread after delayMillis, unless owner's screen is destroyed by then (a finishing one still runs it). */
@JvmName("uiThreadFor")
fun uiThread(owner: Any, delayMillis: Long, block: () -> Unit) {
    mainHandler.postDelayed({
        if (owner is Activity && owner.isDestroyed) return@postDelayed
        // A fragment without a view, whether not created yet or already destroyed, skips block
        // too.
        if (owner is Fragment && owner.view == null) return@postDelayed
        block()
    }, delayMillis)
}

/**
 * A delay of 0 still posts, so block runs after the current message, never inline.
 */
fun Any.uiThread(delayMillis: Long = 0, block: () -> Unit) = uiThread(this, delayMillis, block)

/** Toasts msg and gives null when value is empty, else gives value. */
fun nullIfEmpty(value: String, msg: String): String? {
    if (value.isEmpty()) {
        ToastUtils.showShort(msg)
        return null
    }
    return value
}

/**
 * access, checkInput and checkNotEmpty all behave the same; a string of spaces passes because only
 * isEmpty is tested.
 */
fun String.access(msg: String) = nullIfEmpty(this, msg)

@JvmName("accessOf")
fun access(value: String, msg: String) = nullIfEmpty(value, msg)

fun String.checkInput(msg: String) = nullIfEmpty(this, msg)

@JvmName("checkInputOf")
fun checkInput(value: String, msg: String) = nullIfEmpty(value, msg)

fun String.checkNotEmpty(msg: String) = nullIfEmpty(this, msg)

@JvmName("checkNotEmptyOf")
fun checkNotEmpty(value: String, msg: String) = nullIfEmpty(value, msg)

/** Toasts msg and gives null while no item is chosen (ids start at 1; -1 means none). */
fun accessId(id: Int, msg: String): Int? {
    // Zero counts as no choice as well as -1.
    if (id <= 0) {
        ToastUtils.showShort(msg)
        return null
    }
    return id
}

fun TextView.setDrawableLeft(context: Context, @DrawableRes resId: Int) =
    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, resId), null, null, null)
