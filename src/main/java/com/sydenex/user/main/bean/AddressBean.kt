/*
 * Holds one address record, pairing numeric province, city and area codes with their text names.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

/**
 * Implements Serializable, so instances can pass through Java object serialization.
 */
data class AddressBean(
    val address: String,
    val area: Int,
    val area_text: String,
    val city: Int,
    val city_text: String,
    val consignee: String,
    val id: Int,
    val is_default: Int,
    val mobile: String,
    val province: Int,
    val province_text: String,
    val uid: Int,
    val update_time: Int
) : Serializable
