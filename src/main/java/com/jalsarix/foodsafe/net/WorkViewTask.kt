/*
 * Fetches one work record by work_id with a GET, parses the reply into WorkViewEntity and forwards
 * it to Api.handleResult with the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.WorkViewEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 简历査看
 */
internal class WorkViewTask(
    private val work_id: String,
    private val callBack: Cback<WorkViewEntity>
) : Runnable {
    override fun run() {
        try {
            val map = LinkedHashMap<String, String>()
            map.put("work_id", work_id)
            // Here work_id goes through the parameter map, unlike WorkDeleteTask and
            // WorkUpdateTask, which put it straight into the URL.
            val result = OkHttpKit.connGet("https://api.app.example/work/view", map)
            val entity = Gson().fromJson(result.toString(), WorkViewEntity::class.java)
            Api.handleResult(entity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
