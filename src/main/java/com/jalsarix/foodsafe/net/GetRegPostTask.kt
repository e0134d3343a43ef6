/*
 * Fetches the post list for a city by sending city_id as a GET parameter, parsing the reply into
 * RegPostEntity and passing it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.RegPostEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 获取岗位列表
 */
internal class GetRegPostTask(private val cityId: String, private val callBack: Cback<RegPostEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = LinkedHashMap<String, String>()
            param["city_id"] = cityId
            val result = OkHttpKit.connGet("https://service.foodsafe.example/register/get-post", param)
            obj = Gson().fromJson(result.toString(), RegPostEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Failures carry no detail, because both onErr arguments are empty strings.
            callBack.onErr("", "")
        }
    }
}
