/*
 * Lists the user's orders and offers pay, refund or invoice actions depending on each order's
 * status. The adapter picks which buttons a row shows from status and invoice. Pay hands the order
 * id to CommonUtils.getPayInfo. Refund and invoice open one shared form through showForm, which
 * records the target in orderId and refund. The submit branch of clickButton reads those two
 * fields to call getOrderRefund or getInvoiceApply, then hides the form and reloads on success.
 * All orders come in one request, so load-more only stops the indicator.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.base.listCallback
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.OrderDetailEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_my_order.*
import kotlinx.android.synthetic.main.swipe_list.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 我的订单：待支付的去支付，已支付的可申请退款（填原因）和发票（填抬头、税号）
 */
class MyOrderListActivity : BaseSwipeCommonActivity<OrderDetailEntity.DataBean>() {

    /** 编辑区对应的订单，refund 为 false 时是申请发票 */
    private var orderId = ""
    // orderId and refund are written only by showForm and read on submit, so they always describe
    // the form opened last.
    private var refund = true

    override fun setContentView() {
        setContentView(R.layout.activity_my_order)
        setSwipeLayout(swipe_layout)
        tvTitle.text = "我的订单"
        // 从支付页回来时刷新订单状态
        alwaysRefresh = true
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<OrderDetailEntity.DataBean>(context, dataLists, R.layout.item_order) {
            override fun convert(helper: ViewHolder, item: OrderDetailEntity.DataBean) {
                val convertView = helper.convertView
                convertView.findViewById<TextView>(R.id.tv_order_postName).text = item.postName
                convertView.findViewById<TextView>(R.id.tv_order_fee).text = "¥${item.fee}  订单号：${item.orderId}"
                // Status 0 shows unpaid and 1 shows paid, with an invoice note when invoice is 1.
                // Any other value, for example 2, shows "退款审核中".
                convertView.findViewById<TextView>(R.id.tv_order_status).text = when (item.status) {
                    0 -> "待支付"
                    1 -> if (item.invoice == 1) "已支付，已申请发票" else "已支付"
                    else -> "退款审核中"
                }
                val pay = convertView.findViewById<View>(R.id.tv_order_pay)
                // Each button's visibility is set in both directions on every bind, because a
                // recycled row would otherwise keep the previous order's buttons.
                pay.visibility = if (item.status == 0) View.VISIBLE else View.GONE
                pay.setOnClickListener {
                    showProgessDialog(false)
                    CommonUtils.getPayInfo(this@MyOrderListActivity, item.orderId)
                }
                val refundView = convertView.findViewById<View>(R.id.tv_order_refund)
                refundView.visibility = if (item.status == 1) View.VISIBLE else View.GONE
                refundView.setOnClickListener { showForm(item.orderId, true) }
                val invoice = convertView.findViewById<View>(R.id.tv_order_invoice)
                // The invoice button appears only for paid orders whose invoice is 0, so an order
                // marked 1 cannot apply again from this list.
                invoice.visibility = if (item.status == 1 && item.invoice == 0) View.VISIBLE else View.GONE
                invoice.setOnClickListener { showForm(item.orderId, false) }
            }
        }
        list_view.adapter = adapter
    }

    override fun getRefreshData() {
        showProgessDialog(false)
        // The lambda tells listCallback where the row list sits inside the response.
        Api.getOrderIndex(listCallback(layout_no_data) { it.data })
    }

    override fun getLoadMoreData() {
        // 订单一次取完，上拉只停止加载
        stopRefreshAndLoad()
    }

    /**
     * 打开编辑区：退款只填原因，发票填抬头和（企业发票的）税号
     */
    private fun showForm(id: String, isRefund: Boolean) {
        // Both fields are cleared so text typed for one order never carries over to another.
        orderId = id
        refund = isRefund
        et_order_text.setText("")
        et_order_number.setText("")
        // The hint also serves as the warning text shown when submit finds the field empty.
        et_order_text.hint = if (isRefund) "请输入退款原因" else "请输入发票抬头"
        et_order_number.visibility = if (isRefund) View.GONE else View.VISIBLE
        layout_order_form.visibility = View.VISIBLE
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.tv_order_cancel -> layout_order_form.visibility = View.GONE
            R.id.tv_order_submit -> {
                val text = et_order_text.text.toString().trim()
                if (text.isEmpty()) {
                    // For example, an empty refund form shows "请输入退款原因".
                    showMessage(et_order_text.hint.toString())
                    return
                }
                showProgessDialog(false)
                val callBack = object : Cback<BaseEntity> {
                    override fun onSuccess(data: BaseEntity) {
                        runOnUiThread {
                            dialogCancel()
                            showMessage(data.msg ?: "")
                            layout_order_form.visibility = View.GONE
                            // Reloading brings in the new status and invoice values, which in turn
                            // hide the buttons that no longer apply.
                            getRefreshData()
                        }
                    }

                    override fun onErr(errCode: String, errorDesc: String) {
                        runOnUiThread {
                            dialogCancel()
                            showErrMsg(errCode, errorDesc)
                        }
                    }
                }
                if (refund) {
                    Api.getOrderRefund(orderId, text, callBack)
                } else {
                    // 填了税号为企业发票（type "2"），否则为个人发票（"1"）
                    val number = et_order_number.text.toString().trim()
                    // The number is trimmed first, so a field of only spaces still counts as empty
                    // and sends type "1" with an empty number.
                    Api.getInvoiceApply(orderId, null, text, if (number.isEmpty()) "1" else "2", number, callBack)
                }
            }
        }
    }
}
