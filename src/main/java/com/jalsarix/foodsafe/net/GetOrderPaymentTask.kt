/*
 * Requests payment parameters for an order. orderId and payWay go into a JSON body sent by POST,
 * and the reply is parsed into PayMentEntity and handed to Api.handleResult with the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.PayMentEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 获取支付参数
 */
internal class GetOrderPaymentTask(private val orderId: String, private val payWay: String, private val callBack: Cback<PayMentEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = JSONObject()
            param.put("order_id", orderId)
            param.put("pay_way", payWay)
            val result = OkHttpKit.connPost("https://service.foodsafe.example/order/payment", param)
            obj = Gson().fromJson(result.toString(), PayMentEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Network, JSON-building and parsing exceptions all end in onErr with empty arguments.
            callBack.onErr("", "")
        }
    }
}
