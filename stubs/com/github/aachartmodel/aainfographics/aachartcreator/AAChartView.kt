// Stands in for AAChartCore-Kotlin's AAChartView: keeps the chart it is given and shows a blank area (no chart renderer).
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AAChartView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var chartModel: AAChartModel? = null
        private set
    var chartOptions: AAOptions? = null
        private set

    fun aa_drawChartWithChartModel(chartModel: AAChartModel) {
        this.chartModel = chartModel
    }

    fun aa_drawChartWithChartOptions(chartOptions: AAOptions) {
        this.chartOptions = chartOptions
    }
}
