/*
 * Fetches the logged-in user with a GET that has no parameters, parses it into UserInfoEntity and
 * routes it through Api.handleResult; any exception becomes onErr with empty strings.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.UserInfoEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 获取登录用户信息, the same endpoint as GetUserInfoTask.
 */
internal class UserInfoTask(private val callBack: Cback<UserInfoEntity>) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://service.foodsafe.example/user/info", null)
            val obj = Gson().fromJson(result.toString(), UserInfoEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
