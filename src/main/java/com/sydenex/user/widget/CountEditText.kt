/*
 * Builds a vertical layout in code: a top-aligned EditText at least four lines tall, with a
 * right-aligned counter below it. A TextWatcher rewrites the counter after every edit. setMaxNum
 * caps the input with a length filter and also refreshes the counter right away, because the
 * watcher fires only on later edits. Until setMaxNum is called the counter's limit reads 0, and no
 * length filter is set.
 */
package com.sydenex.user.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A multi-line input with a "typed/limit" counter under it.
 */
class CountEditText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val editText = EditText(context).apply {
        gravity = Gravity.TOP
        minLines = 4
        background = null
    }
    private val counter = TextView(context).apply { gravity = Gravity.END }
    private var maxNum = 0

    val text: Editable
        get() = editText.text

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(counter, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                counter.text = "${s?.length ?: 0}/$maxNum"
            }
        })
    }

    fun setTextHint(hint: String) {
        editText.hint = hint
    }

    fun setMaxNum(max: String) {
        // Throws NumberFormatException for text that is not a whole number, such as "abc".
        maxNum = max.toInt()
        editText.filters = arrayOf(InputFilter.LengthFilter(maxNum))
        // Refreshed here directly: with 12 characters already typed and a max of "200", the
        // counter shows "12/200".
        counter.text = "${editText.length()}/$maxNum"
    }
}
