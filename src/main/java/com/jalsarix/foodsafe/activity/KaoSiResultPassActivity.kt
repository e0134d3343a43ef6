/*
 * Reuses the result page's layout and fields, then replaces the failure line with a pass message
 * and fills the description from the intent.
 */
package com.jalsarix.foodsafe.activity

import android.widget.TextView
import com.jalsarix.foodsafe.R

/**
 * 考试通过：成绩之外再显示说明
 */
class KaoSiResultPassActivity : KaoSiResultActivity() {

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tv_result_state).text = "恭喜您，考试通过"
        findViewById<TextView>(R.id.tv_result_description).text = intent.getStringExtra("description")
    }
}
