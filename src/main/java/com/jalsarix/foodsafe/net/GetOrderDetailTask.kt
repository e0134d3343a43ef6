/*
 * Fetches order details by GET, keyed by an order id, a study id or both, then parses the reply
 * into OrderDetailEntity and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.OrderDetailEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetOrderDetailTask(
        private var orderId: String?,
        private var studyId: String?,
        private var callBack: Cback<OrderDetailEntity>) : Runnable{

    override fun run() {
        try {
            // Each id is added only when non-null. Passing only orderId sends just order_id, and
            // with both ids null the map given to connGet is empty.
            val params = LinkedHashMap<String, String>()
            if (null != orderId) {
                // The !! is required because Kotlin does not smart-cast a mutable property. The
                // null check just above guards it.
                params.put("order_id", orderId!!)
            }

            if (null != studyId) {
                params.put("study_id", studyId!!)
            }
            val url = "https://api.service.example/order/detail"
            val str = OkHttpKit.connGet(url,params).toString()
            val obj = Gson().fromJson<OrderDetailEntity>(str, OrderDetailEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Any failure in the request or in parsing becomes onErr with two empty strings.
            callBack.onErr("", "")
        }
    }
}
