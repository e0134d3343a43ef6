/*
 * Fetches the unread-message data with a parameterless GET, parses it into MessageCountEntity and
 * passes it to Api.handleResult with the caller's callback.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.MessageCountEntity
import com.jalsarix.foodsafe.interfaces.Cback

//用户未读消息
internal class MessageCountTask(
    private val callBack: Cback<MessageCountEntity>
):Runnable{
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.app.example/message/unread-message", null)
            val messageCountEntity = Gson().fromJson(result.toString(), MessageCountEntity::class.java)

            Api.handleResult(messageCountEntity, callBack)
            // The raw reply is logged only after handleResult returns, so nothing is logged if
            // that call throws.
            Log.v("+++++messageCount", result.toString())
        } catch (e: Exception) {
            // Also reached when handleResult itself throws, not only on network or parse failures.
            callBack.onErr("", "")
        }
    }
}
