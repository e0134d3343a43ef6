/*
 * Fetches study/attention for one study_id with a GET, parses the reply into StudyAttentionEntity
 * and lets Api.handleResult deliver it to the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.StudyAttentionEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 培训consult
 */
internal class StudyAttentionTask(
    private val study_id: String,
    private val callBack: Cback<StudyAttentionEntity>
) : Runnable {
    override fun run() {
        try {
            val map = LinkedHashMap<String, String>()
            map.put("study_id", study_id)

            // study_id is the only query parameter, and an empty id is still sent because nothing
            // here checks it.
            val result = OkHttpKit.connGet("https://api.app.example/study/attention", map)
            val studyAttentionEntity =
                Gson().fromJson(result.toString(), StudyAttentionEntity::class.java)
            Api.handleResult(studyAttentionEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
