/*
 * Wraps PayStandIn.pay and turns its paid and unpaid results into the Cback; getInstance builds a
 * new object on each call, holding no shared state.
 */
package com.jalsarix.foodsafe.utils

import android.app.Activity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.stubs.PayStandIn

/**
 * 订单支付：payWay "0" 微信支付，"1" 支付宝支付。订单交给支付应用（stubs 中的支付替身），
 * 付款成功 onSuccess(orderId)，未付款 onErr。
 */
class OrderPayUtil private constructor(private val activity: Activity) {

    companion object {
        fun getInstance(activity: Activity) = OrderPayUtil(activity)
    }

    fun pay(payWay: String, orderId: String?, callBack: Cback<String>) {
        PayStandIn.pay(payWay, orderId, object : PayStandIn.Result {
            // A null order id reaches onSuccess as an empty string.
            override fun onPaid(orderId: String?) = callBack.onSuccess(orderId ?: "")

            override fun onUnpaid(code: String, msg: String) = callBack.onErr(code, msg)
        })
    }
}
