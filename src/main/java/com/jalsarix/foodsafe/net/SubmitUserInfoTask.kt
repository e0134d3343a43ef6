package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 提交个人信息: the chosen posts, city and company, and where the textbooks go. post_id comes
 * first, as Api passes it; it is the comma-joined id string, e.g. "3,7".
 */
internal class SubmitUserInfoTask(
    private val post_id: String,
    private val city_id: String,
    private val company_id: String,
    private val recipients: String,
    private val phone: String,
    private val direction: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try {
            val map = JSONObject()
            map.put("post_id", post_id)
            map.put("city_id", city_id)
            map.put("company_id", company_id)
            map.put("recipients", recipients)
            map.put("phone", phone)
            map.put("direction", direction)
            val result = OkHttpKit.connPost("https://api.service.example/user/submit-info", map)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
