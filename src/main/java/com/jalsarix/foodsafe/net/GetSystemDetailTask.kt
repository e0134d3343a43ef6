/*
 * Fetches one system notice by sending message_id as a GET parameter, parsing the reply into
 * MessageDetailEntity and passing it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.MessageDetailEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 获取系统通知详情
 */
internal class GetSystemDetailTask(private val messageId: String, private val callBack: Cback<MessageDetailEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = LinkedHashMap<String, String>()
            param["message_id"] = messageId
            val result = OkHttpKit.connGet("https://service.foodsafe.example/message/system-detail", param)
            obj = Gson().fromJson(result.toString(), MessageDetailEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // onErr is invoked directly on whatever thread executes this Runnable.
            callBack.onErr("", "")
        }
    }
}
