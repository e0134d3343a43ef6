/*
 * Submits an authentication application for a company by a GET with company_id as its only
 * parameter, parsing the reply into BaseEntity and passing it to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 认证申请
 */
internal class GetUserApplyTask(private val companyId: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = LinkedHashMap<String, String>()
            param["company_id"] = companyId
            val result = OkHttpKit.connGet("https://service.foodsafe.example/user/apply", param)
            obj = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Every exception maps to onErr with two empty strings.
            callBack.onErr("", "")
        }
    }
}
