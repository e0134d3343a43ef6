/*
 * Sends a message id and an agree value as GET query parameters, parses the reply into BaseEntity
 * and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetMessageAgreeTask(
        private var messageId: String,
        private var agree: String,
        private var callBack: Cback<BaseEntity>) : Runnable {

    override fun run() {
        try {
            // agree is passed through exactly as given, and this task does not check its value.
            val params = LinkedHashMap<String, String>()
            params.put("message_id", messageId)
            params.put("agree", agree)

            val url = "https://api.service.example/message/agree"
            val str = OkHttpKit.connGet(url, params).toString()
            val obj = Gson().fromJson(str, BaseEntity::class.java)
            Api.handleResult(obj,callBack)
        } catch (e: Exception) {
            // Failures end as onErr with two empty strings.
            callBack.onErr("", "")
        }
    }

}
