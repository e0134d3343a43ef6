package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.LoginEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 验证码登录
 */
internal class MobileLoginTask(
    private val mobile:String,
    private val code:String,
    private val callBack: Cback<LoginEntity>
):Runnable{
    override fun run() {
        try {
            val map = JSONObject()
            map.put("mobile", mobile)
            map.put("password",code)

            // The code goes under the key password to the code-login endpoint; the reply is
            // parsed as LoginEntity, not BaseEntity.
            val result = OkHttpKit.connPost("https://api.app.example/user/code-login", map)
            val loginEntity = Gson().fromJson(result.toString(), LoginEntity::class.java)

            Api.handleResult(loginEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
