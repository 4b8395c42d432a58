/*
 * Immutable shop message record whose fields can be written through standard Java serialization.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

/**
 * No field is nullable, so every value must be supplied.
 */
data class ShopMesasageBean(
    val content: String,
    val create_time: String,
    val type_name: String,
    val type_image: String,
    val browse_times: String,
    val id: Int,
    val shop_id: Int,
    val type: Int,
    val type_id: Int,
    val type_txt: String

) : Serializable
