/*
 * Fetches a video credential for one course of a study by a GET with study_id and course_id, and
 * passes the parsed VideoTokenEntity to Api.handleResult. It then logs only the result code and
 * hands it, tagged with both ids, to CommonUtils.uploadLog.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.VideoTokenEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.utils.CommonUtils
import java.util.LinkedHashMap

/**
 * 获取视频凭证
 */
internal class GetVideosTask(private val studyId: String, private val courseId: String, private val callBack: Cback<VideoTokenEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val param = LinkedHashMap<String, String>()
            param["study_id"] = studyId
            param["course_id"] = courseId
            val result = OkHttpKit.connGet("https://service.foodsafe.example/study/get-video", param)
            obj = Gson().fromJson(result.toString(), VideoTokenEntity::class.java)
            Api.handleResult(obj, callBack)
            // 响应中含视频凭证，日志只记录结果码
            Log.v("++++++getVideos", "result = " + obj.code)
            CommonUtils.uploadLog("2", "study_id = $studyId/course_id = $courseId/result = " + obj.code, "获取视频凭证")
        } catch (e: Exception) {
            // The ids are passed to uploadLog on failure too, and this call runs before onErr.
            CommonUtils.uploadLog("2", "study_id = $studyId/course_id = $courseId/result = json解析异常", "获取视频凭证")
            callBack.onErr("", "")
        }
    }
}
