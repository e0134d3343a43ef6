/*
 * Sends the direction, phone and recipients strings as one JSON body to the user express endpoint,
 * then parses the BaseEntity reply and hands it to Api.handleResult with the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 设置用户邮寄方式
 */
internal class SetUserExpressTask(
    private val direction:String,
    private val phone:String,
    private val recipients:String,
    private val callBack: Cback<BaseEntity>
):Runnable{
    override fun run() {
        try {
            val map = JSONObject()
            map.put("direction", direction)
            map.put("phone",phone)
            map.put("recipients",recipients)

            // The body keys are literal strings, so renaming a constructor parameter does not
            // change what the endpoint receives; the keys must match the field names the server
            // reads.
            val result = OkHttpKit.connPost("https://api.app.example/user/express", map)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)

            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
