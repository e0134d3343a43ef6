/*
 * Sends an exam attempt's study id, type, start time, question ids and answers as a JSON body by
 * POST, parses the reply into ExamResultEntity with Gson and hands it with the callback to
 * Api.handleResult. The request blocks whichever thread calls run.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.ExamResultEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

class GetExamResultTask(
        private var studyId: String,
        private var type: String,
        private var startTime: String,
        private var questionIds: String,
        private var answers: String,
        private var callBack: Cback<ExamResultEntity>) : Runnable{

    override fun run() {
        try {
            // The parameters go into a JSONObject, which is the form connPost receives here,
            // unlike the query maps that connGet takes in the other tasks.
            val params = JSONObject()
            params.put("study_id", studyId)
            params.put("type", type)
            params.put("startTime", startTime)
            params.put("questionIds", questionIds)
            params.put("answers",answers)

            val url = "https://api.service.example/exam/result"
            val str = OkHttpKit.connPost(url, params).toString()
            val obj = Gson().fromJson(str, ExamResultEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Any exception from building, sending or parsing reaches the caller only as onErr
            // with two empty strings.
            callBack.onErr("", "")
        }
    }
}
