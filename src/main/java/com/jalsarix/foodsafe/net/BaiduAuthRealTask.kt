/*
 * Submits real-person data as one JSON body (type, head_pic, both idcard image fields, nickname,
 * idcard, address and the valid_from and valid_to dates), then parses the reply into BaseEntity
 * and passes it with callBack to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback
import org.json.JSONObject

internal class BaiduAuthRealTask( private val type: Int,private val headPic: String,private val idcardFrontImg: String,private val idcardReverseImg: String,
                                  private val nickname: String,private val idcard: String,private val address: String,private val validFrom: String,private val validTo: String, private val callBack: Cback<BaseEntity>) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            // type is put as an Int, so it reaches the body as a JSON number; every other field is
            // sent as a string under a snake_case key.
            jsonObject.put("type", type)
            jsonObject.put("head_pic", headPic)
            jsonObject.put("idcard_front_img", idcardFrontImg)
            jsonObject.put("idcard_reverse_img", idcardReverseImg)
            jsonObject.put("nickname", nickname)
            jsonObject.put("idcard", idcard)
            jsonObject.put("address", address)
            jsonObject.put("valid_from", validFrom)
            jsonObject.put("valid_to", validTo)
            val jsonResult = OkHttpKit.connPost("https://api.service.example/auth/real-people", jsonObject)
            val baseEntity = Gson().fromJson(jsonResult.toString(), BaseEntity::class.java)
            Api.handleResult(baseEntity, callBack)
        } catch (ex: Exception) {
            callBack.onErr("", "")
        }
    }
}
