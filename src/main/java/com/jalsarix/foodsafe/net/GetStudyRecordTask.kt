/*
 * Fetches the study record overview with a parameterless GET, parses it into StudyRecordEntity and
 * passes it to Api.handleResult, falling back to onErr with empty strings on any exception.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.StudyRecordEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 学习记录总览
 */
internal class GetStudyRecordTask(private val callBack: Cback<StudyRecordEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val result = OkHttpKit.connGet("https://service.foodsafe.example/study/record", null)
            obj = Gson().fromJson(result.toString(), StudyRecordEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
