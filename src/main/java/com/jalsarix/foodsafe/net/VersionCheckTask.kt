/*
 * Asks for the newest version by sending os as the only query parameter of a GET, parses the reply
 * into UpdateEntity and passes it to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.UpdateEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 版本检查: the newest version for an os ("2" is Android).
 */
internal class VersionCheckTask(private val os: String, private val callBack: Cback<UpdateEntity>) : Runnable {
    override fun run() {
        try {
            val param = LinkedHashMap<String, String>()
            param["os"] = os
            val result = OkHttpKit.connGet("https://api.app.example/version/check", param)
            val obj = Gson().fromJson(result.toString(), UpdateEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Exceptions from the request or from Gson become onErr with empty strings.
            callBack.onErr("", "")
        }
    }
}
