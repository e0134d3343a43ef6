/*
 * Sends a study id, question id and type as a JSON body by PUT, parses the reply into
 * ModuleResultEntity and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.ModuleResultEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

class GetExercisesMistakeTask(
        private var studyId: String,
        private var questionId: String,
        private var type: String,
        private var callBack: Cback<ModuleResultEntity>) : Runnable {

    override fun run() {
        try {
            // The parameters are built as a JSONObject, the same form connPost receives in
            // GetExamResultTask, not as a query map.
            val params = JSONObject()
            params.put("study_id", studyId)
            params.put("question_id", questionId)
            params.put("type", type)

            val url = "https://api.service.example/exercises/mistake"
            val str = OkHttpKit.connPut(url, params).toString()
            val obj = Gson().fromJson(str, ModuleResultEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Any exception from the PUT or from parsing is reported as onErr with two empty
            // strings.
            callBack.onErr("", "")
        }
    }
}
