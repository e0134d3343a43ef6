package com.jalsarix.foodsafe.utils

import android.app.Activity
import android.content.Context

object ScreenUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = ScreenUtil.dp2px(context, dp)

    /** 屏幕宽度（像素） */
    @JvmStatic
    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels
}
