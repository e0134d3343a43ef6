/*
 * Fetches STS credentials with a parameterless GET, parses them into StsEntity and passes them to
 * Api.handleResult; unlike the outline and video tasks, it writes no log.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.StsEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 获取STS凭证
 */
internal class GetStsTask(private val callBack: Cback<StsEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val result = OkHttpKit.connGet("https://service.foodsafe.example/study/get-sts", null)
            obj = Gson().fromJson(result.toString(), StsEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
