/*
 * An ItemDecoration that spaces the cells of a grid evenly. It assumes every item takes one span
 * and sits in the column given by its position modulo spanCount.
 */
package com.sydenex.user.core.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps of spacing dp between the cells of a grid of spanCount columns; includeEdge adds the
 * same gap around the outside.
 */
class GridSpacingItemDecoration(private val spanCount: Int, spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {
    /**
     * Converted from dp to px with the system display density.
     */
    private val spacing = (Resources.getSystem().displayMetrics.density * spacing).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // With spanCount 3, spacing 30 px and edges, left and right are 30/10, 20/20 and
            // 10/30, so every gap comes to 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // Without edges the same case gives 0/20, 10/10 and 20/0, so the outer sides stay
            // flush.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
