/*
 * Runs a GET on the first-get endpoint, adding ticket_id as a parameter only when one is given,
 * and passes the parsed BaseEntity with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class FirstGetTask(private val ticketId: String?, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val params = mutableMapOf<String,String>()
            // A null ticketId leaves the map empty, so the request goes out with no ticket_id
            // parameter.
            ticketId?.let { params.put("ticket_id", it) }
            val jsonResult = OkHttpKit.connGet("https://api.service.example/auth/first-get", params)
            val baseEntity = Gson().fromJson(jsonResult.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
