/*
 * Posts study_id, course_id and source to the match endpoint, logs the raw reply, parses it into
 * StudyFaceEntity and passes it with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.StudyFaceEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.utils.CommonUtils
import org.json.JSONObject

internal class BaiduMatchTask( private val studyId: String,private val courseId: String,private val source: String,private val callBack: Cback<StudyFaceEntity>) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("study_id", studyId)
            jsonObject.put("course_id", courseId)
            jsonObject.put("source", source)
            val jsonResult = OkHttpKit.connPost("https://api.service.example/baidu/match", jsonObject)
            // The raw reply is logged at verbose level before parsing, so it appears even when
            // Gson then fails.
            Log.v("++++++baiduMatch", jsonResult.toString())
            val studyFaceEntity = Gson().fromJson(jsonResult.toString(), StudyFaceEntity::class.java)
            Api.handleResult(studyFaceEntity, callBack)
        } catch (ex: Exception) {
            // Any exception from the request or parsing lands here, is sent through uploadLog and
            // reaches callBack's onErr.
            CommonUtils.uploadLog("6","百度活体照片对比接口数据异常，无法解析https://api.service.example/baidu/match","百度活体照片对比")
            // uploadLog runs before onErr, so if uploadLog itself throws, the exception leaves run
            // and onErr is not called.
            callBack.onErr("", "")
        }
    }
}
