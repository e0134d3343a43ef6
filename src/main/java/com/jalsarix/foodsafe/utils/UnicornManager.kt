/*
 * Opens the Unicorn service screen and registers the current user with Unicorn.
 */
package com.jalsarix.foodsafe.utils

import android.content.Context
import com.jalsarix.foodsafe.entity.UserInfoEntity
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * 七鱼客服
 */
object UnicornManager {

    /** 打开客服会话 */
    fun setOpenUnicorn(context: Context?) {
        if (context == null) return
        // The calling screen's class name is passed as the consult source title.
        Unicorn.openServiceActivity(context, "在线客服", ConsultSource(null, context.javaClass.simpleName, null))
    }

    /** 把当前用户告诉客服 */
    fun setUnUserInfo(bean: UserInfoEntity.DataBean?) {
        if (bean == null) return
        val data = JSONArray()
        // Each field becomes a key/value object in a JSON array, with null values sent as empty
        // strings; the mobile number also serves as userId.
        fun add(key: String, value: String?) = data.put(JSONObject().put("key", key).put("value", value ?: ""))
        add("real_name", bean.userName)
        add("mobile_phone", bean.mobile)
        add("avatar", bean.headPic)
        Unicorn.setUserInfo(YSFUserInfo().apply {
            userId = bean.mobile
            this.data = data.toString()
        })
    }
}
