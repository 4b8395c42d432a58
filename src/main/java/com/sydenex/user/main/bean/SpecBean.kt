/*
 * Serializable, mutable spec holding a name and its option list.
 */
package com.sydenex.user.main.bean

import java.io.Serializable

data class SpecBean(
    var spec_name: String,
    var spec_option: ArrayList<SpecOptionBean>
):Serializable
