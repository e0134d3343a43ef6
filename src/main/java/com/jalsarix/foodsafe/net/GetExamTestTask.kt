/*
 * Fetches exam questions for a study id and exam type by GET, parses the reply into QuestionEnitiy
 * and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.QuestionEnitiy
import com.jalsarix.foodsafe.interfaces.Cback

class GetExamTestTask(
        private var studyId: String,
        private var type: String,
        private var callBack: Cback<QuestionEnitiy>) : Runnable{

    override fun run() {
        try {
            // LinkedHashMap keeps the parameters in insertion order, study_id first and then type.
            val params = LinkedHashMap<String, String>()
            params.put("study_id", studyId)
            params.put("type", type)
            val url = "https://api.service.example/exam/test"
            val str = OkHttpKit.connGet(url, params).toString()
            val obj = Gson().fromJson(str, QuestionEnitiy::class.java)

            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Network or Gson failures end here as onErr with two empty strings.
            callBack.onErr("", "")
        }
    }

}
