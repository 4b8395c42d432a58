/*
 * Models an upload response as a numeric code and message beside data, which wraps one file's
 * path, id, name, preview URL and URL.
 */
package com.sydenex.user.main.bean

data class UploadFileBean(
    val code: Int,
    val `data`: Data,
    val message: String
) {
    data class Data(
        val `file`: File
    ) {
        data class File(
            val filepath: String,
            val id: Int,
            val name: String,
            val preview_url: String,
            val url: String
        )
    }
}
