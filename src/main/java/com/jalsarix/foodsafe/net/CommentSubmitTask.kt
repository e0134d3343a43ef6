/*
 * Submits a comment with course and service scores under comment_id, parses the reply into
 * BaseEntity, passes it with callBack to Api.handleResult and then logs the raw reply.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class CommentSubmitTask(private val commentId: String,private val courseScore: String,private val serviceScore:String,
                                 private val comment: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("comment_id", commentId)
            // The scores are taken and sent as strings, so the JSON body carries them as text
            // values, not numbers.
            jsonObject.put("course_score", courseScore)
            jsonObject.put("service_score", serviceScore)
            jsonObject.put("comment", comment)
            val jsonResult = OkHttpKit.connPost("https://api.service.example/comment/submit", jsonObject)
            val baseEntity = Gson().fromJson(jsonResult.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
            // Logging comes after handleResult, so an exception thrown there skips this log and
            // goes to onErr.
            Log.v("++++++commentSubmit", jsonResult.toString())
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
