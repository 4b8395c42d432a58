/*
 * Holds shipment tracking data: name, number and status strings, plus a list of Data entries.
 */
package com.sydenex.user.main.bean

data class LogisticsInfoBean(
        val list: List<Data>,
        val logistics_name: String,
        val logistics_no: String,
        val logistics_status: String
) {
    /**
     * Each Data entry has area code and name, context text, status, and separate time and ftime
     * strings.
     */
    data class Data(
            val areaCode: String,
            val areaName: String,
            val context: String,
            val ftime: String,
            val status: String,
            val time: String
    )
}
