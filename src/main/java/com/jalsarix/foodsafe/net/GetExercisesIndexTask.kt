/*
 * Loads the exercise index with a parameterless GET, parses it into ExercisesIndexEntity and hands
 * it to Api.handleResult. The work runs synchronously on whichever thread calls run.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.ExercisesIndexEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetExercisesIndexTask(private var callBack: Cback<ExercisesIndexEntity>) : Runnable{

    override fun run() {
        try {
            val url = "https://api.service.example/exercises/index"
            // No parameter map is supplied for this request.
            val str = OkHttpKit.connGet(url, null).toString()
            val obj = Gson().fromJson(str, ExercisesIndexEntity::class.java)
            Api.handleResult(obj,callBack)
        } catch (e: Exception) {
            callBack.onErr("","")
        }
    }

}
