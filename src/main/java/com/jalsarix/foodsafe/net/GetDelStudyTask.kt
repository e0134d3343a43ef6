/*
 * Deletes a study by sending a DELETE with study_id in the query string, then parses the reply
 * into BaseEntity and passes it with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class GetDelStudyTask( private val studyId: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            // studyId is appended as it stands, so "42" gives ...del-study?study_id=42.
            val jsonResult = OkHttpKit.connDelete("https://api.service.example/user/del-study?study_id="+studyId)
            val baseEntity = Gson().fromJson(jsonResult.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
