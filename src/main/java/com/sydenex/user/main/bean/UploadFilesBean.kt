/*
 * Holds an immutable status code, message and list of file entries, each with an id, name, path
 * and two URLs.
 */
package com.sydenex.user.main.bean

import java.io.Serializable
import java.util.ArrayList

data class UploadFilesBean(
    val code: Int,
    val data: ArrayList<Data>,
    val message: String
) : Serializable {
    /**
     * Must be Serializable too, because serializing the outer object also serializes its list of
     * these entries.
     */
    data class Data(
        val filepath: String,
        val id: Int,
        val name: String,
        val preview_url: String,
        val url: String
    ) : Serializable
}
