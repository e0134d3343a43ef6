/*
 * Fetches the type-of-use data with a parameterless GET, parses it into AuthTypeUseEntity, passes
 * it with callBack to Api.handleResult and then logs the raw reply.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.AuthTypeUseEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetAuthTypeUseTask(private val callBack: Cback<AuthTypeUseEntity>) : Runnable {
    override fun run() {
        try {
            val jsonResult = OkHttpKit.connGet("https://api.service.example/auth/type-of-use",null)
            val authTypeUseEntity = Gson().fromJson(jsonResult.toString(), AuthTypeUseEntity::class.java)
            Api.handleResult(authTypeUseEntity, callBack)
            // The reply is logged only after handleResult returns, so a parse failure leaves no
            // log line.
            Log.v("+++++++getAuthTypeUse", jsonResult.toString())
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
