/*
 * Fetches job salary data with a parameterless GET and parses it into JobSalaryEntity. The result
 * goes through Api.handleResult to the callback, and any exception becomes onErr with two empty
 * strings.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.JobSalaryEntity
import com.jalsarix.foodsafe.interfaces.Cback

class GetJobSalaryTask(private var callBack: Cback<JobSalaryEntity>) : Runnable{

    override fun run() {
        try {
            val url = "https://api.service.example/jobs/get-salary"
            val str = OkHttpKit.connGet(url, null).toString()
            val obj = Gson().fromJson(str, JobSalaryEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }

}
