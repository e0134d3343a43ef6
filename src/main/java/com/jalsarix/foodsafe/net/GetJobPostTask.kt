/*
 * Fetches job post data with a parameterless GET, parses it into JobPostEntity and forwards it
 * with the callback to Api.handleResult. Any exception becomes onErr with two empty strings.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.JobPostEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetJobPostTask(private var callBack: Cback<JobPostEntity>) : Runnable{

    override fun run() {
        try {
            val url = "https://api.service.example/jobs/get-post"
            val str = OkHttpKit.connGet(url, null).toString()
            val obj = Gson().fromJson(str, JobPostEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }

}
