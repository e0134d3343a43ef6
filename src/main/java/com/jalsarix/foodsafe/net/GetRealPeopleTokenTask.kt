/*
 * Fetches a token for real-person verification with a parameterless GET and passes the
 * RealPeopleToken parsed by Gson to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.RealPeopleToken
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetRealPeopleTokenTask(private val callBack: Cback<RealPeopleToken>) : Runnable {
    override fun run() {
        try {
            var obj: Any
            val result = OkHttpKit.connGet("https://service.foodsafe.example/auth/get-real-people-verify-token", null)
            obj = Gson().fromJson(result.toString(), RealPeopleToken::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Any failure reaches the callback as onErr with two empty strings.
            callBack.onErr("", "")
        }
    }
}
