// Stands in for AAChartCore-Kotlin's chart model (AAChartModel, AASeriesElement, AAOptions): they keep what is chained onto them.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis

enum class AAChartType { Pie, Areaspline }

enum class AAChartVerticalAlignType { Bottom }

class AAChartModel {
    var chartType: AAChartType? = null
    var backgroundColor: String? = null
    var dataLabelsEnabled: Boolean? = null
    var series: Array<Any>? = null
    var gradientColorEnable: Boolean? = null
    var colorsTheme: Array<Any>? = null
    var legendEnabled: Boolean? = null
    var yAxisVisible: Boolean? = null
    var markerRadius: Float? = null
    var categories: Array<String>? = null
    var yAxisGridLineWidth: Float? = null
    var scrollablePlotArea: AAScrollablePlotArea? = null

    fun chartType(prop: AAChartType) = apply { chartType = prop }
    fun backgroundColor(prop: String) = apply { backgroundColor = prop }
    fun dataLabelsEnabled(prop: Boolean) = apply { dataLabelsEnabled = prop }
    fun series(prop: Array<Any>) = apply { series = prop }
    fun gradientColorEnable(prop: Boolean) = apply { gradientColorEnable = prop }
    fun colorsTheme(prop: Array<Any>) = apply { colorsTheme = prop }
    fun legendEnabled(prop: Boolean) = apply { legendEnabled = prop }
    fun yAxisVisible(prop: Boolean) = apply { yAxisVisible = prop }
    fun markerRadius(prop: Float) = apply { markerRadius = prop }
    fun categories(prop: Array<String>) = apply { categories = prop }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private val model = AAChartModel()

        fun setChartType(prop: AAChartType) = apply { model.chartType = prop }
        fun setYAxisGridLineWidth(prop: Float) = apply { model.yAxisGridLineWidth = prop }
        fun setDataLabelsEnabled(prop: Boolean) = apply { model.dataLabelsEnabled = prop }
        fun setScrollablePlotArea(prop: AAScrollablePlotArea) = apply { model.scrollablePlotArea = prop }
        fun build() = model
    }
}

class AASeriesElement {
    var name: String? = null
    var innerSize: String? = null
    var data: Array<Any>? = null
    var tooltip: AATooltip? = null
    var dataLabels: AADataLabels? = null

    fun name(prop: String) = apply { name = prop }
    fun innerSize(prop: String) = apply { innerSize = prop }
    fun data(prop: Array<Any>) = apply { data = prop }
    fun tooltip(prop: AATooltip) = apply { tooltip = prop }
    fun dataLabels(prop: AADataLabels) = apply { dataLabels = prop }
}

/** The chart options made from a model, with a y axis whose labels can be set. */
class AAOptions(val chartModel: AAChartModel) {
    var yAxis: AAYAxis? = AAYAxis()
}

/**
 * The library builds full chart options (chart, title, tooltip, legend, axes, series, colours)
 * from the model; this stub only wraps the model and adds an empty y axis.
 */
fun AAChartModel.aa_toAAOptions() = AAOptions(this)
