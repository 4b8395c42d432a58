package com.sydenex.user.core.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The toolbar's search box.
 */
class XEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    /** The text without surrounding blanks. */
    val textEx: String
        get() = text.toString().trim()
}
