/*
 * Loads the order index with a GET that carries no parameters, parses the response into
 * OrderIndexEntity with Gson and passes it with the callback to Api.handleResult.
 */
package com.jalsarix.foodsafe.net

import com.google.gson.Gson
import com.jalsarix.foodsafe.entity.OrderIndexEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 获取订单首页数据
 */
internal class GetOrderIndexTask(private val callBack: Cback<OrderIndexEntity>) : Runnable {
    override fun run() {
        var obj: Any
        try {
            val result = OkHttpKit.connGet("https://service.foodsafe.example/order/index", null)
            obj = Gson().fromJson(result.toString(), OrderIndexEntity::class.java)
            Api.handleResult(obj, callBack)
        } catch (e: Exception) {
            // onErr is called with two empty strings on the thread running run().
            callBack.onErr("", "")
        }
    }
}
