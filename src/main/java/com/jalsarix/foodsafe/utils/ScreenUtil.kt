/*
 * Converts dp to pixels, rounding by adding 0.5: 10dp at density 2.75 gives 28.
 */
package com.jalsarix.foodsafe.utils

import android.app.Activity
import android.content.Context

object ScreenUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** 屏幕宽度（像素） */
    @JvmStatic
    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels
}
