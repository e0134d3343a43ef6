/*
 * Fetches the detail of one message by its id with a GET request, parses the reply into
 * MessageDetailEntity and hands it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.MessageDetailEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetMessageDetailTask(
        private var messageId: String,
        private var callBack: Cback<MessageDetailEntity>) : Runnable{

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params.put("message_id", messageId)

            val url = "https://api.service.example/message/detail"
            val str = OkHttpKit.connGet(url, params).toString()
            val obj = Gson().fromJson(str, MessageDetailEntity::class.java)
            Api.handleResult(obj,callBack)
        } catch (e: Exception) {
            // Any exception, from the network call or from Gson, is reported as onErr with two
            // empty strings.
            callBack.onErr("", "")
        }
    }

}
