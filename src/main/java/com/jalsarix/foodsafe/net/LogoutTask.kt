/*
 * Sends a parameterless GET to the logout endpoint on whatever thread runs this Runnable, parses
 * the reply as BaseEntity and lets Api.handleResult notify the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 注销登录
 */
internal class LogoutTask(
    private val callBack: Cback<BaseEntity>
): Runnable{
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.app.example/user/logout", null)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            // Any exception from the request, the parse or handleResult ends here, and the
            // callback gets onErr with both arguments blank.
            callBack.onErr("", "")
        }
    }
}
