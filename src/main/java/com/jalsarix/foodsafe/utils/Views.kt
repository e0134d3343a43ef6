/*
 * Sets each given view visible; with no arguments it does nothing.
 */
package com.jalsarix.foodsafe.utils

import android.view.View

/** 把这些 View 都设为可见 */
fun showViews(vararg views: View) {
    views.forEach { it.visibility = View.VISIBLE }
}
