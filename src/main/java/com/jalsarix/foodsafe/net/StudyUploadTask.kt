/*
 * Runs on a pool thread: posts the study progress as a JSON body, parses the reply with Gson into
 * UploadStudyEntity and lets Api.handleResult choose between onSuccess and onErr.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.UploadStudyEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 学时上传: how far the course has been played (rate, in percent).
 */
internal class StudyUploadTask(
    private val studyId: String,
    private val courseId: String,
    private val type: String,
    private val rate: String,
    private val callBack: Cback<UploadStudyEntity>
) : Runnable {
    override fun run() {
        try {
            val param = JSONObject()
            param.put("study_id", studyId)
            param.put("course_id", courseId)
            param.put("type", type)
            param.put("rate", rate)
            val result = OkHttpKit.connPost("https://service.foodsafe.example/study/upload", param)
            val obj = Gson().fromJson(result.toString(), UploadStudyEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Any network or parse exception becomes onErr with an empty code and description.
            callBack.onErr("", "")
        }
    }
}
