/*
 * Requests a verification token for a study id and course id by GET, parses it into
 * RealPeopleToken and passes it to Api.handleResult. Each attempt is then recorded through
 * CommonUtils.uploadLog, with "5" as the first argument.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.RealPeopleToken
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.utils.CommonUtils

class GetLivingTokenTask(
        private var studyId: String,
        private var courseId: String,
        private var callBack: Cback<RealPeopleToken>): Runnable{

    override fun run() {
        try {
            val params = LinkedHashMap<String,String>()
            params.put("study_id", studyId)
            params.put("course_id", courseId)
            val url = "https://api.service.example/auth/get-living-verify-token"
            val res = OkHttpKit.connGet(url, params).toString()
            val obj = Gson().fromJson(res, RealPeopleToken::class.java)
            // uploadLog runs after handleResult, so the callback is reached before the log call.
            // The logged result is the code field of the parsed reply.
            Api.handleResult(obj,callBack)
            //log
            CommonUtils.uploadLog("5","study_id = $studyId/course_id = $courseId/result = ${obj.code}","在线学习人脸开始")
        } catch (e: Exception) {
            // On any exception, the same ids are logged with a fixed text in place of the code,
            // and only then is onErr called.
            CommonUtils.uploadLog("5","study_id = $studyId/course_id = $courseId/result = json解析异常","在线学习人脸开始")
            callBack.onErr("", "")
        }
    }
}
