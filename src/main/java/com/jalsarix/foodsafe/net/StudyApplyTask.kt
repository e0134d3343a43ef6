/*
 * Submits a training application: the picture, idcardFront, idcardReverse and typeId strings go as
 * one JSON body to the study apply endpoint, and the BaseEntity reply goes to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 培训申请
 */
internal class StudyApplyTask(
    private val picture: String,
    private val idcardFront: String,
    private val idcardReverse: String,
    private val typeId: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try {
            val map = JSONObject()
            map.put("picture", picture)
            map.put("idcardFront", idcardFront)
            map.put("idcardReverse", idcardReverse)
            // The parameters are non-null Kotlin Strings, so all four keys are always present in
            // the body, possibly with empty values.
            map.put("typeId", typeId)

            val result = OkHttpKit.connPost("https://api.app.example/study/apply", map)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)

            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
