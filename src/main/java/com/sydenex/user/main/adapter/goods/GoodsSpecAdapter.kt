/*
 * Supplies FlowLayout tags for a goods spec list, creating one TextView per Spec that shows its
 * spec_value.
 */
package com.sydenex.user.main.adapter.goods

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.sydenex.user.R
import com.sydenex.user.main.bean.GoodsDetailBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import java.util.ArrayList

class GoodsSpecAdapter(
    val context: Context,
    val data: ArrayList<GoodsDetailBean.Spec>
) : TagAdapter<GoodsDetailBean.Spec>(data) {

    override fun getView(parent: FlowLayout?, position: Int, item: GoodsDetailBean.Spec): View {

        // The root of item_spec must be a TextView or this cast throws. Inflating with
        // attachToRoot false leaves it to FlowLayout to add the view.
        return (LayoutInflater.from(context).inflate(R.layout.item_spec, parent, false) as TextView)
            .apply {
                text = item.spec_value
            }

    }


}
