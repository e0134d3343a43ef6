/*
 * Fetches work/experience with a parameterless GET, parses the reply into WorkExperienceEntity and
 * passes it to Api.handleResult with the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.WorkExperienceEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 工作经历接口
 */
internal class WorkExperienceTask(
    private val callBack: Cback<WorkExperienceEntity>
) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.app.example/work/experience", null)

            val workExperienceEntity =
                Gson().fromJson(result.toString(), WorkExperienceEntity::class.java)
            Api.handleResult(workExperienceEntity, callBack)
        } catch (e: Exception) {
            // Any request, parse or handling exception is turned into onErr with blank arguments.
            callBack.onErr("", "")
        }
    }
}
