/*
 * Fetches user info with a GET that carries no parameters, parses the reply into UserInfoEntity
 * and passes it to Api.handleResult, and any exception becomes onErr with empty strings.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.UserInfoEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 获取登录用户信息
 */
internal class GetUserInfoTask(private val callBack: Cback<UserInfoEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val result = OkHttpKit.connGet("https://service.foodsafe.example/user/info", null)
            obj = Gson().fromJson(result.toString(), UserInfoEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
