/*
 * Shows an exam result from intent extras: the score, the exam name with a formal or mock label,
 * and the submit time. The subclass reuses this page and changes the status line for a pass.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity

/**
 * 考试未通过：分数、岗位、交卷时间。KaoSiResultPassActivity 在此之上再显示说明。
 */
open class KaoSiResultActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_kaosi_result)
        findViewById<TextView>(R.id.tvTitle).text = "考试结果"
        // Only "1" counts as a formal exam; any other value, or none, shows mock exam.
        val type = if ("1" == intent.getStringExtra("type")) "正式考试" else "模拟考试"
        // Fixed failure text; KaoSiResultPassActivity overwrites it after calling super.
        findViewById<TextView>(R.id.tv_result_state).text = "很遗憾，考试未通过"
        findViewById<TextView>(R.id.tv_result_score).text = intent.getStringExtra("score") + "分"
        findViewById<TextView>(R.id.tv_result_name).text = intent.getStringExtra("name") + "（" + type + "）"
        findViewById<TextView>(R.id.tv_result_time).text = "交卷时间：" + intent.getStringExtra("time")
    }

    override fun clickButton(v: View) {
        if (v.id == R.id.rLeft) finish()
    }
}
