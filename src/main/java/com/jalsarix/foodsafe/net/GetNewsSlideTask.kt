/*
 * Fetches news slide data with a parameterless GET, parses it into BannerEntity and passes it with
 * the callback to Api.handleResult. Any exception becomes onErr with two empty strings.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BannerEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetNewsSlideTask(private var callBack: Cback<BannerEntity>) : Runnable{

    override fun run() {
        try {
            val url = "https://api.service.example/news/slide"
            val str = OkHttpKit.connGet(url, null).toString()
            val obj = Gson().fromJson(str, BannerEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }

}
