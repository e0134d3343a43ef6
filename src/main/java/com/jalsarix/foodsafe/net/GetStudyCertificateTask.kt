/*
 * Fetches certificate details with a GET that carries no parameters, parses the body into
 * StudyCertificateEntity and passes it to Api.handleResult, and any exception becomes onErr with
 * empty strings.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.StudyCertificateEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 获取证书详情
 */
internal class GetStudyCertificateTask(private val callBack: Cback<StudyCertificateEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val result = OkHttpKit.connGet("https://service.foodsafe.example/study/certificate", null)
            obj = Gson().fromJson(result.toString(), StudyCertificateEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
