/*
 * Calls the user relieve endpoint with a parameterless GET and hands the generic BaseEntity parsed
 * from the reply to Api.handleResult, or calls onErr on any exception.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetRelieveTask(private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            var obj: Any
            val result = OkHttpKit.connGet("https://service.foodsafe.example/user/relieve", null)
            obj = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
