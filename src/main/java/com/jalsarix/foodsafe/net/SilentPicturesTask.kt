/*
 * Uploads a picture string for a study_uuid to the silent-pictures endpoint on the exam host,
 * unlike the other tasks here, and forwards the parsed BaseEntity to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 文件上传
 */
internal class SilentPicturesTask(
    private val study_uuid: String,
    private val picture: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {

    override fun run() {
        try {
            val map = JSONObject()
            map.put("study_uuid", study_uuid)
            map.put("picture", picture)
            // type is fixed to the string "1" for every upload; callers cannot choose it.
            map.put("type", "1")

            val result = OkHttpKit.connPost("https://api.exam.example/exam/silent-pictures", map)
            val uploadEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            // The raw reply is logged before handleResult runs, so it appears in the log even if
            // handling fails afterwards.
            Log.v("+++++++bitmap", result.toString())
            Api.handleResult(uploadEntity, callBack)

        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
