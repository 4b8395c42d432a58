/*
 * Wraps order and refund actions in a confirm dialog and, once the user taps the confirm button,
 * sends the matching OrderApi request through launchNet in the activity's scope while a progress
 * dialog from act.dialog is shown. The result string goes to the caller's callback only from
 * onSuccess. The refund cancel and refund retry paths also post an EventOrderBean on the Bus
 * carrying AppConfig.REFUND_ALL and the refund id. A lazily built Retrofit service is shared by
 * every request, and two helpers open the refund screen or show a QR image dialog.
 */
package com.sydenex.user.main.ui.order

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.OrderApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.load
import com.sydenex.user.main.bean.EventOrderBean
import com.sydenex.user.main.bean.OrderBean
import com.sydenex.user.main.ui.refund.RefundActivity

object OrderUtils {

    /**
     * Built on first use, so no Retrofit service exists until one of the dialogs is confirmed, and
     * then that one instance serves all four requests.
     */
    private val api by lazy {
        RetrofitClient.instance.create(OrderApi::class.java)
    }

    /**
     * The first action only closes the dialog, so nothing is sent unless the second action is
     * tapped; the cancel request always carries an empty note.
     */
    fun cancelOrder(
        order_id: Int,
        act: BaseActivity,
        callback: (String) -> Unit
    ) {
        QMUIDialog.MessageDialogBuilder(act)
            .setTitle("温馨提示")
            .setMessage("确认要取消该订单吗？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()

                launchNet(
                    api.cancelOrderAsync(order_id = order_id, note = ""),
                    object : NetCallBack<String>(dialog = act.dialog("取消中")) {
                        override fun onSuccess(result: String) {
                            callback(result)
                        }

                    },
                    act.scope
                )
            }
            .create()
            .show()
    }

    /**
     * Follows the same confirm-then-request flow as cancelOrder, but calls finishOrderAsync with
     * only the order id.
     */
    fun confirmOrder(
        order_id: Int,
        act: BaseActivity,
        callback: (String) -> Unit
    ) {
        QMUIDialog.MessageDialogBuilder(act)
            .setTitle("温馨提示")
            .setMessage("是否要确认收货？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()

                launchNet(
                    api.finishOrderAsync(order_id = order_id),
                    object : NetCallBack<String>(dialog = act.dialog("确认中")) {
                        override fun onSuccess(result: String) {
                            callback(result)
                        }
                    },
                    act.scope
                )
            }
            .create()
            .show()
    }

    fun cancelRefund(
        act: BaseActivity,
        refund_id: Int,
        callback: (String) -> Unit
    ) {
        QMUIDialog.MessageDialogBuilder(act)
            .setTitle("温馨提示")
            .setMessage("是否要撤销退款申请？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()

                launchNet(
                    api.cancelRefundAsync(refund_id = refund_id),
                    object : NetCallBack<String>(dialog = act.dialog("撤销中")) {
                        override fun onSuccess(result: String) {
                            // The event is posted before the callback runs, whereas reRefund posts
                            // it after its callback.
                            Bus.send(EventOrderBean(AppConfig.REFUND_ALL, refund_id))
                            callback(result)
                        }
                    },
                    act.scope
                )
            }
            .create()
            .show()
    }

    fun reRefund(
        act: BaseActivity,
        refund_id: Int,
        callback: (String) -> Unit
    ) {
        val reRefundDialog = QMUIDialog.MessageDialogBuilder(act)
            .setTitle("温馨提示")
            .setMessage("是否要重新申请退款？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()

                // On success, the order of steps is toast, then callback, then the Bus event.
                launchNet(
                    api.againRefundAsync(refund_id = refund_id),
                    object : NetCallBack<String>(dialog = act.dialog("申请中")) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("申请成功")
                            callback(result)
                            Bus.send(EventOrderBean(AppConfig.REFUND_ALL, refund_id))
                        }
                    },
                    act.scope
                )
            }
            .create()
        // The dialog is kept in a local and shown after create, which gives the same result as the
        // chained show used by the other methods.
        reRefundDialog.show()
    }

    fun refund(
        context: Context,
        order: OrderBean,
    ) {
        // Opens the refund screen straight away, with no confirm dialog and no request from this
        // object.
        RefundActivity.start(context, order)
    }

    fun showQrCode(activity: BaseActivity, code: String) {
        val dialog = Dialog(activity, R.style.comment_dialog)
        View.inflate(activity, R.layout.dialog_qr_code, null).apply {
            // Sets the content to at least 70% of the screen width, so a 1080 px wide screen gives
            // 756 px after truncation.
            minimumWidth = (ScreenUtils.getScreenWidth() * 0.7).toInt()
            dialog.setContentView(this)
            dialog.show()

            // The image load starts only after the dialog is already showing, and code is passed
            // as is to the load extension.
            findViewById<ImageView>(R.id.img_qr_code).load(code)
        }
    }

}
