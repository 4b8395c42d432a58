// Stands in for AAChartCore-Kotlin's option parts (AADataLabels, AATooltip, AAScrollablePlotArea, AAYAxis, AALabels): they keep what is set on them.
package com.github.aachartmodel.aainfographics.aaoptionsmodel

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType

class AADataLabels {
    var format: String? = null
    var inside: Boolean? = null
    var verticalAlign: AAChartVerticalAlignType? = null
    var color: String? = null
    var enabled: Boolean? = null

    fun format(prop: String) = apply { format = prop }
    fun inside(prop: Boolean) = apply { inside = prop }
    fun verticalAlign(prop: AAChartVerticalAlignType) = apply { verticalAlign = prop }
    fun color(prop: String) = apply { color = prop }
    fun enabled(prop: Boolean) = apply { enabled = prop }
}

class AATooltip {
    var valueSuffix: String? = null

    fun valueSuffix(prop: String) = apply { valueSuffix = prop }
}

class AAScrollablePlotArea {
    var minWidth: Int? = null
    var scrollPositionX: Float? = null

    fun minWidth(prop: Int) = apply { minWidth = prop }
    fun scrollPositionX(prop: Float) = apply { scrollPositionX = prop }
}

class AAYAxis {
    /**
     * Starts with empty labels here so a format can be set at once; the library's AAYAxis starts
     * with none.
     */
    var labels: AALabels? = AALabels()
}

class AALabels {
    var format: String? = null
}
