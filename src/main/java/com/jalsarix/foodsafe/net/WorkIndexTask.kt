/*
 * Fetches work/index with a parameterless GET, parses the reply into WorkIndexEntity and passes it
 * to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.WorkIndexEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 简历信息
 */
internal class WorkIndexTask(
    private val callBack: Cback<WorkIndexEntity>
) : Runnable {
    override fun run() {
        try {
            val result = OkHttpKit.connGet("https://api.app.example/work/index", null)
            val workIndexEntity = Gson().fromJson(result.toString(), WorkIndexEntity::class.java)
            Api.handleResult(workIndexEntity, callBack)
        } catch (e: Exception) {
            // Every failure takes this path, including one thrown inside handleResult.
            callBack.onErr("", "")
        }
    }
}
