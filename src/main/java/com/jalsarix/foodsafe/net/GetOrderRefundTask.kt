/*
 * Submits a refund request for an order by POSTing order_id and reason as a JSON body, then parses
 * the reply into the generic BaseEntity and passes it to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class GetOrderRefundTask(private val orderId: String, private val reason: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = JSONObject()
            param.put("order_id", orderId)
            param.put("reason", reason)
            val result = OkHttpKit.connPost("https://service.foodsafe.example/order/refund", param)
            obj = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // The exception is dropped, so the callback cannot tell which step failed.
            callBack.onErr("", "")
        }
    }
}
