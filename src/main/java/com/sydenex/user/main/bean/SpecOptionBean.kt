/*
 * Holds one spec option's value and image string, serializable through java.io.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

data class SpecOptionBean(
    var spec_value: String,
    var spec_img: String
) : Serializable
