/*
 * Fetches exercise questions for a study id and course id by GET and parses them into
 * QuestionEnitiy, the same type GetExamTestTask produces. Both tasks therefore feed callbacks of
 * type Cback<QuestionEnitiy>.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.QuestionEnitiy
import com.jalsarix.foodsafe.interfaces.Cback

class GetExercisesListTask(
        private var studyId: String,
        private var courseId: String,
        private var callBack: Cback<QuestionEnitiy>) : Runnable{

    override fun run() {
        try {
            // study_id and course_id are non-null Strings and are always added, even when empty.
            val params = LinkedHashMap<String, String>()
            params.put("study_id",studyId)
            params.put("course_id",courseId)

            val url = "https://api.service.example/exercises/list"
            val str = OkHttpKit.connGet(url,params).toString()
            val obj = Gson().fromJson(str, QuestionEnitiy::class.java)
            Api.handleResult(obj,callBack)
        } catch (e: Exception) {
            callBack.onErr("","")
        }
    }

}
