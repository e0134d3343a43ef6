/*
 * Shows the rules for an exam before it starts. It loads the notice for the study id and fills in
 * the name, time limit, pass mark and content. The start button opens the live exam with the same
 * type and study id.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.ExamNoticeEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api

/**
 * 考试须知：正式考试开始前的考试规则，开始考试进入 LiveExaminationActivity
 */
class KaoSiXuZhiActivity : BaseActivity() {

    private var type = ""
    private var studyId = ""

    override fun initViews() {
        setContentView(R.layout.activity_kaosi_xuzhi)
        findViewById<TextView>(R.id.tvTitle).text = "考试须知"
        // Both extras are required; a missing one throws here.
        type = intent.getStringExtra("type")!!
        studyId = intent.getStringExtra("studyId")!!
        showProgessDialog(true)
        Api.getExamNotice(studyId, object : Cback<ExamNoticeEntity> {
            override fun onSuccess(data: ExamNoticeEntity) = runOnUiThread {
                dialogCancel()
                // With no data the fields stay blank, but the start button still works.
                val notice = data.data ?: return@runOnUiThread
                findViewById<TextView>(R.id.tv_notice_name).text = notice.studyName
                findViewById<TextView>(R.id.tv_notice_time).text = "考试时间:" + notice.examTime + "分钟   及格分:" + notice.examPass + "分"
                findViewById<TextView>(R.id.tv_notice_content).text = notice.content
            }

            override fun onErr(errCode: String, errorDesc: String) = runOnUiThread {
                dialogCancel()
                showErrMsg(errCode, errorDesc)
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.tv_start_exam -> {
                startActivity(Intent(context, LiveExaminationActivity::class.java)
                        .putExtra("type", type).putExtra("studyId", studyId))
                // Closed so that going back from the exam does not return to this notice.
                finish()
            }
        }
    }
}
