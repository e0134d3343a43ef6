/*
 * Updates the work record named by work_id: post_id, salary_id and introduction go in the JSON
 * body, work_id goes in the update URL's query string, and the BaseEntity reply goes to
 * Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 更新简历
 */
internal class WorkUpdateTask(
    private val post_id: String,
    private val salary_id: String,
    private val introduction: String,
    private val work_id: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try {
            val map = JSONObject()
            map.put("post_id", post_id)
            map.put("salary_id", salary_id)
            map.put("introduction", introduction)

            // As in WorkDeleteTask, work_id is added to the URL without escaping, while the other
            // three fields travel in the JSON body.
            val result = OkHttpKit.connPost("https://api.app.example/work/update?work_id=$work_id", map)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
