/*
 * Requests one page of job listings filtered by post id and salary id by GET, parses it into
 * JobListEntity and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import android.util.Log
import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.JobListEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetJobListTask(
        private var postId: String,
        private var salaryId: String,
        private var page: String,
        private var callBack: Cback<JobListEntity>) : Runnable{

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            params.put("post_id", postId)
            params.put("salary_id", salaryId)
            // page is sent as a String, and any paging arithmetic is left to the caller.
            params.put("page", page)
            val url = "https://api.service.example/jobs/list"
            val result = OkHttpKit.connGet(url,params)
            val obj = Gson().fromJson(result.toString(), JobListEntity::class.java)
            // The raw reply is logged only after parsing succeeds, so a Gson failure skips this
            // log and goes straight to onErr.
            Log.v("++++++obj", result.toString())
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
