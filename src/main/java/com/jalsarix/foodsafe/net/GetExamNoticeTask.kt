/*
 * Fetches the exam notice for one study_id with a GET, parses it into ExamNoticeEntity, logs the
 * raw reply and then passes the entity with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.ExamNoticeEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetExamNoticeTask(private val studyId: String, private val callBack: Cback<ExamNoticeEntity>) : Runnable {
    override fun run() {
        try {
            val map = mutableMapOf<String,String>()
            map["study_id"] = studyId
            val jsonResult = OkHttpKit.connGet("https://api.service.example/exam/notice",map)
            val examNoticeEntity = Gson().fromJson(jsonResult.toString(), ExamNoticeEntity::class.java)
            // The reply is logged after parsing but before handleResult, so a reply that Gson
            // cannot read is never logged.
            Log.v("+++++getExamNotice", jsonResult.toString())
            Api.handleResult(examNoticeEntity, callBack)
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
