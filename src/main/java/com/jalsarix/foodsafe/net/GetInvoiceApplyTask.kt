/*
 * Submits an invoice application for an order as a POST with a JSON body, parses the reply into
 * BaseEntity and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

class GetInvoiceApplyTask(
        private var orderId: String?,
        private var openId: String?,
        private var title: String?,
        private var type: String?,
        private var number: String?,
        private var callBack: Cback<BaseEntity>) : Runnable{

    override fun run() {
        try {
            // All five inputs are nullable. In org.json, put with a null value removes the key, so
            // each null field is left out of the body rather than sent as JSON null. For example,
            // a null number yields a body with only four keys.
            val params = JSONObject()
            params.put("order_id", orderId)
            params.put("open_id", openId)
            params.put("title", title)
            params.put("type", type)
            params.put("number", number)

            val url = "https://api.service.example/order/invoice-apply"
            val str = OkHttpKit.connPost(url, params).toString()
            val obj = Gson().fromJson(str, BaseEntity::class.java)

            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // A failure in posting or parsing becomes onErr with two empty strings.
            callBack.onErr("", "")
        }
    }
}
