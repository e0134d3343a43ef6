/*
 * Fetches one page of news by GET, with the page number as the only query parameter, parses it
 * into NewsList and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.NewsList
import com.jalsarix.foodsafe.interfaces.Cback

class GetNewsListTask(private var pageNo: String,
                      private var callBack: Cback<NewsList>) : Runnable {

    override fun run() {
        try {
            val params = LinkedHashMap<String, String>()
            // pageNo is sent under the key page as a String, with no checking of its value.
            params.put("page", pageNo)
            val url = "https://api.service.example/news/list"
            val str = OkHttpKit.connGet(url, params).toString()
            val obj = Gson().fromJson(str, NewsList::class.java)
            Api.handleResult(obj,callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }

}
