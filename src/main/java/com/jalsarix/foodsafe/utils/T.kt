/*
 * Shows a short toast; a null msg is passed straight to Toast.makeText.
 */
package com.jalsarix.foodsafe.utils

import android.content.Context
import android.widget.Toast

/**
 * Toast 提示
 */
object T {
    @JvmStatic
    fun showShort(context: Context, msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
