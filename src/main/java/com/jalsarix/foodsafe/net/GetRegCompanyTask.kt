/*
 * Searches companies by name, optionally narrowed to a city, by a GET whose parameters are built
 * in a LinkedHashMap. The reply is parsed into RegCompanyEntity and passed to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.RegCompanyEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 获取企业列表
 */
internal class GetRegCompanyTask(private val name: String, private val cityId: String?, private val callBack: Cback<RegCompanyEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = LinkedHashMap<String, String>()
            param["name"] = name
            // A null cityId leaves the key out entirely, so name "abc" with no city sends only
            // name=abc, and the map iterates name before city_id.
            if (cityId != null) {
                param["city_id"] = cityId
            }
            val result = OkHttpKit.connGet("https://service.foodsafe.example/register/get-company", param)
            obj = Gson().fromJson(result.toString(), RegCompanyEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
