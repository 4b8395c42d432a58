// Stand-in for Anko (org.jetbrains.anko): the Context and View helpers the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import android.widget.Toast

/**
 * No intent extras, unlike Anko's.
 */
inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

/**
 * Anko's textColor and backgroundColor getters throw; here both return a value.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource is write-only")
    set(value) = setBackgroundResource(value)

// Lets `import org.jetbrains.anko.setBackgroundColor` resolve; calls bind to View.setBackgroundColor itself.
@JvmName("setBackgroundColorOf")
fun View.setBackgroundColor(color: Int) = setBackgroundColor(color)
