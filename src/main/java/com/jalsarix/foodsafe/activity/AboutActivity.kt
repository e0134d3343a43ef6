/*
 * Shows the About screen: initViews inflates the layout, sets the title and shows the version
 * name, and clickButton closes the screen when rLeft is tapped.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import android.widget.TextView

import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.utils.Utils

/**
 * 关于我们
 */
class AboutActivity : BaseActivity() {
    override fun initViews() {
        // Must run before the lookups below, which would otherwise find no views.
        setContentView(R.layout.activity_about_us)
        findViewById<TextView>(R.id.tvTitle).text = "关于我们"
        //设置版本号
        findViewById<TextView>(R.id.tv_about_version).text = "版本号：${Utils.getVersionName(context)}"
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
        }
    }
}
