/*
 * Reports connectivity; with no active network, activeNetworkInfo is null and the result is false.
 */
package com.jalsarix.foodsafe.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {
    /** 当前是否有已连接的网络 */
    fun isNetConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
