/*
 * Each call builds a GoodsApi from the shared Retrofit client.
 */
package com.sydenex.user.main.ui.goods

import com.sydenex.user.api.GoodsApi
import com.sydenex.user.core.RetrofitClient

internal object GoodsDetailApiProvider : () -> GoodsApi {
    override fun invoke(): GoodsApi =
        RetrofitClient.instance.create(GoodsApi::class.java)
}
