package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 实人认证失败上报: the ticket and the check's result code; study_id and course_id are "0" when
 * the check was not made for a course.
 */
internal class ThanFailureTask(
    private val studyId: String,
    private val courseId: String,
    private val ticketId: String,
    private val code: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try {
            val param = JSONObject()
            param.put("study_id", studyId)
            param.put("course_id", courseId)
            param.put("ticket_id", ticketId)
            param.put("code", code)
            val result = OkHttpKit.connPost("https://api.service.example/auth/than-failure", param)
            val obj = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
