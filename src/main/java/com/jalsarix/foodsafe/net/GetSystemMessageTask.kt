/*
 * Fetches one page of system notices. pageNo is sent unchanged as the page GET parameter, and the
 * reply is parsed into SystemMessageEntity and passed to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.SystemMessageEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 获取系统通知列表
 */
internal class GetSystemMessageTask(private val pageNo: String, private val callBack: Cback<SystemMessageEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = LinkedHashMap<String, String>()
            // pageNo is a String, so its text is sent as given; for example, "2" requests page=2,
            // and no numeric check is made here.
            param["page"] = pageNo
            val result = OkHttpKit.connGet("https://service.foodsafe.example/message/get-system-message", param)
            obj = Gson().fromJson(result.toString(), SystemMessageEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
