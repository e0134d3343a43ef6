/*
 * Requests a verification code with a GET whose parameters are mobile and type, and routes the
 * BaseEntity reply through Api.handleResult to the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import java.util.LinkedHashMap

/**
 * 查询验证码
 */
internal class SmsCodeTask(
    private val mobilePhone:String,
    private val type:String,
    private val callBack: Cback<BaseEntity>
) :Runnable{
    override fun run() {
        try {
            // LinkedHashMap keeps insertion order, so connGet iterates the pairs as mobile first,
            // then type; the values are used as given, with no check on the number's format.
            val map = LinkedHashMap<String, String>()
            map.put("mobile", mobilePhone)
            map.put("type",type)

            val result = OkHttpKit.connGet("https://api.app.example/register/get-captcha", map)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)

            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
