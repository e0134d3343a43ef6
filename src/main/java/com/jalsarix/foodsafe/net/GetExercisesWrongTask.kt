/*
 * Fetches wrong-question exercise data with a parameterless GET, parses it into CuoTiLianxiEntity
 * and forwards it through Api.handleResult to the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.CuoTiLianxiEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetExercisesWrongTask(
        private var callBack: Cback<CuoTiLianxiEntity>) : Runnable {

    override fun run() {
        try {
            val url = "https://api.service.example/exercises/wrong-question"
            val str = OkHttpKit.connGet(url, null).toString()
            val obj = Gson().fromJson(str, CuoTiLianxiEntity::class.java)
            Api.handleResult(obj,callBack)
        } catch (e: Exception) {
            // On any exception, the callback receives onErr with two empty strings instead.
            callBack.onErr("","")
        }
    }

}
