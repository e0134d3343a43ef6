/*
 * Fetches one page of enterprise messages of a given type with a GET, parses the reply into
 * SystemMessageEntity and passes it with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.SystemMessageEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetEnterpriseMessageTask(private val pageNo: String, private val type:String, private val callBack: Cback<SystemMessageEntity>) : Runnable {
    override fun run() {
        try {
            val map = mutableMapOf<String,String>()
            // The page number and type arrive as strings and go straight into the query map, so
            // "2" asks for page 2.
            map["page"] = pageNo
            map["type"] = type
            val jsonResult = OkHttpKit.connGet("https://api.service.example/message/get-enterprise-message",map)
            val systemMessageEntity = Gson().fromJson(jsonResult.toString(), SystemMessageEntity::class.java)
            Api.handleResult(systemMessageEntity, callBack)
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
