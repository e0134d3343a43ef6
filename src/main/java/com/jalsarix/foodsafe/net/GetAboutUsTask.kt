/*
 * Fetches the about-us content with a GET that has no parameters, parses it into AboutEntity and
 * passes it with callBack to Api.handleResult; any exception goes to onErr with empty strings.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.AboutEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetAboutUsTask(private val callBack: Cback<AboutEntity>) : Runnable {
    override fun run() {
        try {
            val jsonResult = OkHttpKit.connGet("https://api.service.example/user/about-us",null)
            val aboutEntity = Gson().fromJson(jsonResult.toString(), AboutEntity::class.java)
            Api.handleResult(aboutEntity, callBack)
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
