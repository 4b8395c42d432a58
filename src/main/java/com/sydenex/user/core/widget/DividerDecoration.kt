/*
 * A RecyclerView decoration that draws a solid line below each item. getItemOffsets reserves
 * heightPx under every item that has a line, and onDraw fills that gap. Both use hasLine, so
 * turning drawLastItem off removes the last item's space and its line together.
 */
package com.sydenex.user.core.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of heightPx in color under each item, inset by paddingLeft and paddingRight px.
 */
class DividerDecoration(color: Int, private val heightPx: Int, private val paddingLeft: Int, private val paddingRight: Int) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }
    private var drawLastItem = true

    fun setDrawLastItem(draw: Boolean) {
        drawLastItem = draw
    }

    /**
     * With 5 items and drawLastItem off, position 4 fails 4 < 4, so the last item gets no line.
     */
    private fun hasLine(view: View, parent: RecyclerView) =
        drawLastItem || parent.getChildAdapterPosition(view) < (parent.adapter?.itemCount ?: 0) - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom offset is set, which leaves room for the line that onDraw paints.
        if (hasLine(view, parent)) outRect.set(0, 0, 0, heightPx)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(child, parent)) continue
            // The line starts at the child's bottom edge, inside the space getItemOffsets
            // reserved.
            val top = child.bottom.toFloat()
            c.drawRect(
                (parent.paddingLeft + paddingLeft).toFloat(), top,
                (parent.width - parent.paddingRight - paddingRight).toFloat(), top + heightPx, paint
            )
        }
    }
}
