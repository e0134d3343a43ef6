/*
 * Posts one log entry (function id, result, description) as a JSON body on a pool thread, parses
 * the reply into BaseEntity and hands it to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 上传日志. A failure reaches onErr, where CommonUtils.uploadLog drops it: logging it would call
 * this task again.
 */
internal class UploadLogTask(
    private val functionId: String,
    private val result: String,
    private val description: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try {
            val param = JSONObject()
            param.put("function_id", functionId)
            param.put("result", result)
            param.put("description", description)
            val res = OkHttpKit.connPost("https://api.service.example/log/upload", param)
            val obj = Gson().fromJson(res.toString(), BaseEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // Network and parse failures both end here with an empty code and description, so
            // callers cannot tell them apart.
            callBack.onErr("", "")
        }
    }
}
