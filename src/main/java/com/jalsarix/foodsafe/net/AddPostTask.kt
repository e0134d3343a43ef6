/*
 * Posts a city id and a list of post ids, built through RequestAddPost, and hands the parsed
 * BaseEntity with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.RequestAddPost
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class AddPostTask(private val postId: String,private val cityId:String,private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            // Splits the comma-separated ids, so "3,7,12" becomes ["3","7","12"]; an empty postId
            // gives a list holding one empty string, not an empty list.
            val postIds = postId.split(",")
            val requestAddPost = RequestAddPost()
            requestAddPost.city_id=cityId
            requestAddPost.post_id=postIds
            // Serialises the request with Gson and reparses it as a JSONObject, because connPost
            // is given a JSONObject body in every call here.
            val jsonObject = JSONObject(Gson().toJson(requestAddPost))
            val jsonResult = OkHttpKit.connPost("https://api.service.example/user/add-post", jsonObject)
            val baseEntity = Gson().fromJson(jsonResult.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
