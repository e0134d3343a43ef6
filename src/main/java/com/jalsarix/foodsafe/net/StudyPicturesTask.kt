/*
 * Posts a picture string tied to a study_id and a course_id to the study silent-pictures endpoint,
 * then forwards the parsed BaseEntity to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 提交课程拍照
 */
internal class StudyPicturesTask(
    private val study_id: String,
    private val course_id: String,
    private val picture: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {

    override fun run() {
        try {
            val map = JSONObject()
            map.put("study_id", study_id)
            map.put("course_id", course_id)
            map.put("picture", picture)

            // Unlike SilentPicturesTask, this goes to the app host, sends course_id instead of
            // study_uuid, and adds no type field.
            val result = OkHttpKit.connPost("https://api.app.example/study/silent-pictures", map)
            val uploadEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            // Both the full picture string and the raw reply are logged, and both happen before
            // handleResult runs.
            Log.v("+++++++take:", picture)
            Log.v("+++++++take:", result.toString())
            Api.handleResult(uploadEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
