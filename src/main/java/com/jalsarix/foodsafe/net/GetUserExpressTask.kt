/*
 * Fetches express information with a parameterless GET, parses it into UserExpressEntity and
 * passes it to Api.handleResult, or calls onErr with empty strings when anything throws.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.UserExpressEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 获取物流信息
 */
internal class GetUserExpressTask(private val callBack: Cback<UserExpressEntity>) : Runnable {
    override fun run() {
        try {
            var obj: Any
            val result = OkHttpKit.connGet("https://service.foodsafe.example/user/express", null)
            obj = Gson().fromJson(result.toString(), UserExpressEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
