/*
 * Fetches hot-city data with a parameterless GET, parses it into HotCityEntity and passes it with
 * the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.HotCityEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetHotCityTask(private var callBack: Cback<HotCityEntity>) : Runnable {

    override fun run() {
        try {
            val url = "https://api.service.example/register/get-hot-city"
            val str = OkHttpKit.connGet(url, null).toString()
            val obj = Gson().fromJson(str, HotCityEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Exceptions from the request or from parsing surface only as onErr with two empty
            // strings.
            callBack.onErr("", "")
        }
    }

}
