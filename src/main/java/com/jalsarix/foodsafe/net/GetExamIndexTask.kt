/*
 * Fetches the exam index with a parameterless GET, parses the reply into ExamIndexEntity and
 * passes it with callBack to Api.handleResult; failures go to onErr with empty strings.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.ExamIndexEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetExamIndexTask( private val callBack: Cback<ExamIndexEntity>) : Runnable {
    override fun run() {
        try {
            val jsonResult = OkHttpKit.connGet("https://api.service.example/exam/index",null)
            val examIndexEntity = Gson().fromJson(jsonResult.toString(), ExamIndexEntity::class.java)
            Api.handleResult(examIndexEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
