/*
 * Fetches evaluations for one comment_id with a GET, parses them into EvaluateEntity and passes
 * the result with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.EvaluateEntity
import com.jalsarix.foodsafe.interfaces.Cback

internal class GetEvaluateListTask(private val commentId: String,private val callBack: Cback<EvaluateEntity>) : Runnable {
    override fun run() {
        try {
            val map = mutableMapOf<String,String>()
            // The page is fixed at "1", so each run requests only the first page.
            map["page"] = "1"
            map["comment_id"] = commentId
            val jsonResult = OkHttpKit.connGet("https://api.service.example/comment/index",map)
            val evaluateEntity = Gson().fromJson(jsonResult.toString(), EvaluateEntity::class.java)
            Api.handleResult(evaluateEntity, callBack)
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
