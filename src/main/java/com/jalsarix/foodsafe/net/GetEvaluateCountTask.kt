/*
 * Fetches the evaluation count for one comment_id with a GET, logs the raw reply, parses it into
 * EvaluateCountEntity and passes it with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.EvaluateCountEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetEvaluateCountTask(private val commentId: String,private val callBack: Cback<EvaluateCountEntity>) : Runnable {
    override fun run() {
        try {
            val map = mutableMapOf<String,String>()
            map["comment_id"] = commentId
            val jsonResult = OkHttpKit.connGet("https://api.service.example/comment/count",map)
            val evaluateCountEntity = Gson().fromJson(jsonResult.toString(), EvaluateCountEntity::class.java)
            // Gson has already parsed the reply by this point, so a malformed reply jumps to onErr
            // before this log runs.
            Log.v("++++++getEvaluateCount", jsonResult.toString())
            Api.handleResult(evaluateCountEntity, callBack)
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
