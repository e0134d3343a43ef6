/*
 * Fetches the course list with a parameterless GET, parses it into StudyIndexEntity for
 * Api.handleResult, and then writes the raw response to the verbose log.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.StudyIndexEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 获取课程列表
 */
internal class GetStudyIndexTask(private val callBack: Cback<StudyIndexEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val result = OkHttpKit.connGet("https://service.foodsafe.example/study/index", null)
            obj = Gson().fromJson(result.toString(), StudyIndexEntity::class.java)
            Api.handleResult(obj, callBack)
            // This line is reached only when handleResult returns normally.
            Log.v("++++getStudyIndex", result.toString())
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
