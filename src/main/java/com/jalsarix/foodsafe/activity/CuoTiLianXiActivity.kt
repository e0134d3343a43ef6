/*
 * Reuses the chapter-practice screen for wrong-question practice. The parent loads my posts, then
 * onStudies fetches the wrong-question list, and onAnswered reports correct answers back.
 */
package com.jalsarix.foodsafe.activity

import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.entity.CuoTiLianxiEntity
import com.jalsarix.foodsafe.entity.ModuleResultEntity
import com.jalsarix.foodsafe.entity.QuestionEnitiy.DataBean.QuestionListBean
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api

/**
 * 错题练习：错题本里的题逐题作答，答对的移出错题本。答题界面同章节练习。
 */
class CuoTiLianXiActivity : ZhanJieLianXiActivity() {

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = "错题练习"
    }

    /** 岗位取到后取错题 */
    override fun onStudies() {
        showProgessDialog(true)
        Api.getExercisesWrong(object : Cback<CuoTiLianxiEntity> {
            override fun onSuccess(data: CuoTiLianxiEntity) = runOnUiThread {
                dialogCancel()
                val list = data.data
                // A null or empty list shows an empty list instead of questions.
                if (list.isNullOrEmpty()) showList(listOf()) else showQuestions(list)
            }

            // Errors go to the parent's shared failure handling.
            override fun onErr(errCode: String, errorDesc: String) = fail(errCode, errorDesc)
        })
    }

    /**
     * 答对的题移出错题本（type "2"）。错题不带所属岗位，所以对我的每个岗位都发一次，
     * 只有题目所在的岗位会移出，其余岗位回 404，不用处理。
     */
    override fun onAnswered(question: QuestionListBean, right: Boolean) {
        // Wrong answers send nothing, and each request's result is ignored either way.
        if (right) for (study in studies) Api.getExercisesMistake(study.studyId.toString(), question.questionId, "2", object : Cback<ModuleResultEntity> {
            override fun onSuccess(data: ModuleResultEntity) {}

            override fun onErr(errCode: String, errorDesc: String) {}
        })
    }
}
