/*
 * Fetches the outline for one study by sending study_id as a GET parameter. It parses the reply
 * into OutLineEntity, hands it to Api.handleResult, and then logs the raw body.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.OutLineEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 获取大纲
 */
internal class GetOutLineTask(private val studyId: String, private val callBack: Cback<OutLineEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = LinkedHashMap<String, String>()
            param["study_id"] = studyId
            val result = OkHttpKit.connGet("https://service.foodsafe.example/study/outline", param)
            obj = Gson().fromJson(result.toString(), OutLineEntity::class.java)
            Api.handleResult(obj, callBack)
            // This line is reached only after handleResult returns normally, and it writes the
            // full response text to the verbose log.
            Log.v("++++getOutLine", result.toString())
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
