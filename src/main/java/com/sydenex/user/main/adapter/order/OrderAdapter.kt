/*
 * Binds one order list whose rows are MultiOrderBean entries: a head row with order number and
 * status, middle rows with one goods item each, and a bottom row in one of three forms. The
 * library picks each row's layout from its item type, and convert sends the holder to the bind
 * method for that type. Head and bottom binds read item.order, while the middle bind reads
 * item.goods. The button bind methods first hide their fixed set of action buttons, then show only
 * the ones the order or refund state allows, because a holder reused for another row of the same
 * type would otherwise keep the earlier row's buttons.
 */
package com.sydenex.user.main.adapter.order

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.AppConfig
import com.sydenex.user.R
import com.sydenex.user.load16Round
import com.sydenex.user.main.bean.GoodsDetailBean
import com.sydenex.user.main.bean.MultiOrderBean
import com.sydenex.user.main.bean.OrderBean

class OrderAdapter : BaseMultiItemQuickAdapter<MultiOrderBean, BaseViewHolder>(null) {
    /**
     * Item-type ids that key both the layout lookup in init and the dispatch in convert, so a
     * row's item type must be one of these five for it to be bound.
     */
    private val ITEM_HEAD = 1
    private val ITEM_MIDDLE = 2
    private val ITEM_BOTTOM = 3
    private val ITEM_BOTTOM_NO_BT = 4
    private val ITEM_BOTTOM_REFUND = 5

    /**
     * The three bottom types share item_order_bottom, so they differ only in which bind method
     * fills the layout and which buttons it leaves visible.
     */
    init {
        addItemType(ITEM_HEAD, R.layout.item_order_head)
        addItemType(ITEM_MIDDLE, R.layout.item_order_middle)
        addItemType(ITEM_BOTTOM, R.layout.item_order_bottom)
        addItemType(ITEM_BOTTOM_NO_BT, R.layout.item_order_bottom)
        addItemType(ITEM_BOTTOM_REFUND, R.layout.item_order_bottom)
        // Registering these ids lets the library's child click listener report taps on the action
        // buttons that the bottom binds show or hide.
        addChildClickViewIds(
            R.id.tv_pay,
            R.id.tv_cancel,
            R.id.tv_refund,
            R.id.tv_confirm,
            R.id.tv_look_logistics,
            R.id.tv_refund_goods,
            R.id.tv_evaluation,
            R.id.tv_look_order,
            R.id.tv_cancel_refund,
            R.id.tv_delivery,
            R.id.tv_apply_again,
            R.id.tv_service
        )
    }


    /**
     * The type prefix is added only when type_text is non-empty and not the literal 普通订单; for
     * example, type_text "A", status_text empty and refund_status_text "B" give the status "A/B".
     */
    private fun iniHead(holder: BaseViewHolder, item: OrderBean) {
        var type: String = ""
        if (!TextUtils.isEmpty(item.type_text) && item.type_text != "普通订单") {
            type = item.type_text + "/"
        }
        holder
            .setText(R.id.tv_order_number, String.format("订单号 %s", item.order_sn))
            .setText(
                R.id.tv_status,
                type + (if (!TextUtils.isEmpty(item.status_text)) item.status_text else item.refund_status_text)
            )
            .setText(R.id.tv_name, item.shop_name)
    }

    /**
     * Fills the price lines shared with the other bottom forms, then picks the visible action
     * buttons from item.status.
     */
    private fun initBottom(holder: BaseViewHolder, item: OrderBean) {
        holder
            .setText(R.id.tv_order_time, String.format("下单时间  %s", item.add_time))
            .setText(R.id.tv_pay_money, String.format("¥%s", item.order_money))
            .setText(
                R.id.tv_coupon,
                String.format("¥%s", (item.coupon_money + item.integral_reduce).toString())
            )
            .setText(R.id.tv_total_pay_money, String.format("¥%s", item.pay_money))
        // Hides every button a status branch below can show, so a recycled holder starts with none
        // of them visible.
        gone(
            holder.itemView.findViewById(R.id.tv_pay),
            holder.itemView.findViewById(R.id.tv_cancel),
            holder.itemView.findViewById(R.id.tv_refund),
            holder.itemView.findViewById(R.id.tv_confirm),
            holder.itemView.findViewById(R.id.tv_look_logistics),
            holder.itemView.findViewById(R.id.tv_refund_goods),
            holder.itemView.findViewById(R.id.tv_evaluation),
            holder.itemView.findViewById(R.id.tv_look_order)
        )
        // A status matching no branch leaves all eight buttons hidden.
        when (item.status) {
            AppConfig.ORDER_DFK -> {
                visible(
                    holder.itemView.findViewById(R.id.tv_pay),
                    holder.itemView.findViewById(R.id.tv_cancel)
                )
            }
            AppConfig.ORDER_DFH -> {
                visible(holder.itemView.findViewById(R.id.tv_refund))
            }
            AppConfig.ORDER_DSH -> {
                visible(
                    holder.itemView.findViewById(R.id.tv_confirm),
                    holder.itemView.findViewById(R.id.tv_look_logistics),
                    holder.itemView.findViewById(R.id.tv_refund_goods)
                )
                // The tv_look_logistics button is reused, and its label depends on method: 2 gives
                // 核销码, and any other value gives 查看物流.
                if (item.method == 2) {
                    holder.itemView.findViewById<TextView>(R.id.tv_look_logistics).text = "核销码"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_look_logistics).text = "查看物流"
                }
            }
            AppConfig.ORDER_DPJ -> {
                visible(holder.itemView.findViewById(R.id.tv_evaluation))
            }
            AppConfig.ORDER_YWC -> {
                visible(holder.itemView.findViewById(R.id.tv_look_order))
            }
            AppConfig.ORDER_YQX -> {
                visible(holder.itemView.findViewById(R.id.tv_look_order))
            }
        }
    }

    /**
     * Same price lines as initBottom, but the button bar and its divider are hidden, so no action
     * buttons show for this row type.
     */
    private fun initBottomNoBt(holder: BaseViewHolder, item: OrderBean) {
        holder
            .setText(R.id.tv_order_time, String.format("下单时间  %s", item.add_time))
            .setText(R.id.tv_pay_money, String.format("¥%s", item.order_money))
            .setText(
                R.id.tv_coupon,
                String.format("¥%s", (item.coupon_money + item.integral_reduce).toString())
            )
            .setText(R.id.tv_total_pay_money, String.format("¥%s", item.pay_money))
        gone(
            holder.itemView.findViewById(R.id.line),
            holder.itemView.findViewById(R.id.ll_bt)
        )
    }

    /**
     * Refund form: shows the refund time instead of the order time, relabels the pay line, and
     * picks the buttons from refund_status.
     */
    private fun initRefundBottom(holder: BaseViewHolder, item: OrderBean) {
        holder
            .setText(R.id.tv_order_time, String.format("申请时间  %s", item.refund_time))
            .setText(R.id.tv_pay_money, String.format("¥%s", item.order_money))
            .setText(
                R.id.tv_coupon,
                String.format("¥%s", (item.coupon_money + item.integral_reduce).toString())
            )
            .setText(R.id.tv_total_pay_money, String.format("¥%s", item.pay_money))
            .setText(R.id.tv_pay_money_txt, "退款：")
        // Covers all twelve registered button ids, including the refund-only ones, since this form
        // can show either group.
        gone(
            holder.itemView.findViewById(R.id.tv_pay),
            holder.itemView.findViewById(R.id.tv_cancel),
            holder.itemView.findViewById(R.id.tv_refund),
            holder.itemView.findViewById(R.id.tv_confirm),
            holder.itemView.findViewById(R.id.tv_look_logistics),
            holder.itemView.findViewById(R.id.tv_refund_goods),
            holder.itemView.findViewById(R.id.tv_evaluation),
            holder.itemView.findViewById(R.id.tv_look_order),
            holder.itemView.findViewById(R.id.tv_cancel_refund),
            holder.itemView.findViewById(R.id.tv_delivery),
            holder.itemView.findViewById(R.id.tv_apply_again),
            holder.itemView.findViewById(R.id.tv_service)
        )
        // Each value from 0 to 4 shows its own buttons, and any other value leaves all of them
        // hidden.
        when (item.refund_status) {
            0 -> visible(
                holder.itemView.findViewById(R.id.tv_cancel_refund)
            )
            1 -> visible(
                holder.itemView.findViewById(R.id.tv_delivery)
            )
            2 -> visible(
                holder.itemView.findViewById(R.id.tv_apply_again),
                holder.itemView.findViewById(R.id.tv_service)
            )
            3 -> visible(
                holder.itemView.findViewById(R.id.tv_look_logistics)
            )
            4 -> visible(
                holder.itemView.findViewById(R.id.tv_look_order)
            )
        }
    }

    /**
     * For spec1 "S" and an empty spec2, the spec line becomes "规格：S " with a trailing space.
     */
    private fun initMiddle(holder: BaseViewHolder, item: GoodsDetailBean) {
        val img = holder.itemView.findViewById<ImageView>(R.id.img_pic)
        img.load16Round(item.product_cover)
        holder
            .setText(R.id.tv_title, item.goods_name)
            .setText(
                R.id.tv_guige,
                "规格：" + item.spec1 + " " + (if (TextUtils.isEmpty(item.spec2)) "" else item.spec2)
            )
            .setText(R.id.tv_price, "¥" + item.goods_price)
            .setText(R.id.tv_goods_num, "X" + item.num)

    }

    /**
     * Null entries are skipped, so a view id missing from the current layout is ignored rather
     * than failing.
     */
    fun gone(vararg views: View?) {
        if (views.isNotEmpty()) {
            views.forEach { it?.visibility = View.GONE }
        }
    }

    fun visible(vararg views: View?) {
        if (views.isNotEmpty()) {
            views.forEach { it?.visibility = View.VISIBLE }
        }
    }

    /**
     * Dispatches on the holder's view type; an unknown type binds nothing.
     */
    override fun convert(holder: BaseViewHolder, item: MultiOrderBean) {
        when (holder.itemViewType) {
            ITEM_HEAD -> {
                iniHead(holder, item.order)
            }

            ITEM_MIDDLE -> {
                // Only ITEM_MIDDLE rows read goods, so those rows must carry a non-null goods or
                // this throws.
                initMiddle(holder, item.goods!!)
            }

            ITEM_BOTTOM -> {
                initBottom(holder, item.order)
            }
            ITEM_BOTTOM_NO_BT -> {
                initBottomNoBt(holder, item.order)
            }
            ITEM_BOTTOM_REFUND -> {
                initRefundBottom(holder, item.order)
            }
        }
    }
}
