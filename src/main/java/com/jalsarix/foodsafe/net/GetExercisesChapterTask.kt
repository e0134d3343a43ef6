/*
 * Requests the exercise chapters for one study id by GET, parses the reply into
 * ExercisesListEntity and passes it to Api.handleResult together with the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.ExercisesListEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetExercisesChapterTask(
        private var studyId: String,
        private var callBack: Cback<ExercisesListEntity>) : Runnable{

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params.put("study_id", studyId)

            val url = "https://api.service.example/exercises/chapter"
            val str = OkHttpKit.connGet(url,params).toString()
            val obj = Gson().fromJson(str, ExercisesListEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Every failure inside run, including a malformed reply, is reported as onErr with two
            // empty strings.
            callBack.onErr("", "")
        }
    }

}
