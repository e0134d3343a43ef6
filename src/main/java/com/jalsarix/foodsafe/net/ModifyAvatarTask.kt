/*
 * Posts the picture string under the avatar key to the modify-avatar endpoint, parses the reply as
 * BaseEntity and forwards it to Api.handleResult with the callback.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

/**
 * 更新头像
 */
internal class ModifyAvatarTask(
    private val picture: String,
    private val callBack: Cback<BaseEntity>
) : Runnable {
    override fun run() {
        try {
            val map = JSONObject()
            // The picture string goes out exactly as given; nothing here encodes it or checks its
            // size.
            map.put("avatar",picture)

            val result = OkHttpKit.connPost("https://api.app.example/user/modify-avatar", map)
            val baseEntity = Gson().fromJson(result.toString(), BaseEntity::class.java)

            Api.handleResult(baseEntity, callBack)
        } catch (e: Exception) {
            callBack.onErr("", "")
        }
    }
}
