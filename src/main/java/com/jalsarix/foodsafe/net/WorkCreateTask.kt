/*
 * Creates a work record by posting post_id, salary_id and introduction as JSON to the work create
 * endpoint; the reply is parsed as BaseEntity and passed to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 创建简历(提交)
 */
internal class WorkCreateTask(
    private val post_id: String,
    private val salary_id: String,
    private val introduction: String,//个人简介
    private val callBack:Cback<BaseEntity>
):Runnable{
    override fun run() {
        try {
            val map = JSONObject()
            map.put("post_id", post_id)
            map.put("salary_id", salary_id)
            map.put("introduction", introduction)
            // No work_id is sent here; WorkUpdateTask posts the same three fields and also adds
            // work_id as a query parameter.
            val result = OkHttpKit.connPost("https://api.app.example/work/create", map)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
