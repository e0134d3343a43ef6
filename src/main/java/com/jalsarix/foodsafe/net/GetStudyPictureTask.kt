/*
 * Records a study trace by sending the study, course, type and ticket identifiers as a JSON body
 * in a PUT request, then hands the BaseEntity reply to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 开启上传留痕
 */
internal class GetStudyPictureTask(private val studyId: String, private val courseId: String, private val type: String, private val ticketId: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val param = JSONObject()
            param.put("study_id", studyId)
            param.put("course_id", courseId)
            param.put("type", type)
            param.put("ticket_id", ticketId)
            // auth_id is a fixed "1" and does not come from the constructor arguments.
            param.put("auth_id", "1")
            val result = OkHttpKit.connPut("https://service.foodsafe.example/study/picture", param)
            // Because it is declared with val, obj keeps the BaseEntity type instead of Any.
            val obj = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
