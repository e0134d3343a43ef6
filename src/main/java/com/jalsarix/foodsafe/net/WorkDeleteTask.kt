/*
 * Sends a DELETE with work_id in the query string, parses the reply as BaseEntity and hands it to
 * Api.handleResult with the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 简历删除
 */
internal class WorkDeleteTask(
    private val work_id: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try {
            val map = JSONObject()
            val result =
                OkHttpKit.connDelete("https://api.app.example/work/delete?work_id=$work_id")
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
