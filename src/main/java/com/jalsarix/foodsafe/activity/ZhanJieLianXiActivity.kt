/*
 * Runs a three-level practice flow on one screen: a list of studies, then the chapters of a chosen
 * study, then that chapter's questions one at a time. The shared listView shows studies while
 * chapters is null and chapters otherwise, so its item click branches on that field. Questions
 * replace the list in layoutQuestion, and submit alternates between checking the current answer
 * and advancing, tracked by index and answered. Each checked answer goes to onAnswered, which a
 * subclass can override along with onStudies. onBackPressed steps back one level at a time.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.ExercisesIndexEntity
import com.jalsarix.foodsafe.entity.ExercisesListEntity
import com.jalsarix.foodsafe.entity.ModuleResultEntity
import com.jalsarix.foodsafe.entity.QuestionEnitiy
import com.jalsarix.foodsafe.entity.QuestionEnitiy.DataBean.QuestionListBean
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.Utils

/**
 * 章节练习：选岗位、再选章节，逐题作答，提交后显示正确答案，答错的题记入错题本。
 * CuoTiLianXiActivity 用同一套答题界面练错题。
 */
open class ZhanJieLianXiActivity : BaseActivity() {

    /**
     * Filled once from getExercisesIndex, with null data becoming an empty list; protected so a
     * subclass can read and replace it.
     */
    protected var studies: List<ExercisesIndexEntity.DataBean> = listOf()

    /** 为 null 时列表里是岗位，否则是这个岗位的章节 */
    private var chapters: List<ExercisesListEntity.DataBean>? = null
    private var studyId = ""
    private var studyName = ""
    private var questions: List<QuestionListBean> = listOf()
    /**
     * index is the position in questions; answered is true between checking an answer and moving
     * to the next question.
     */
    private var index = 0
    private var answered = false
    /**
     * These lookups are valid only after setContentView in initViews.
     */
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val listView by lazy { findViewById<ListView>(R.id.lv_lianxi) }
    private val layoutQuestion by lazy { findViewById<View>(R.id.layout_question) }
    private val options by lazy { findViewById<RadioGroup>(R.id.rg_question_options) }

    override fun initViews() {
        setContentView(R.layout.activity_lianxi)
        tvTitle.text = "章节练习"
        listView.setOnItemClickListener { _, _, position, _ ->
            val list = chapters
            // showList maps items in order, so the click position lines up with studies or with
            // chapters.
            if (list == null) getChapters(studies[position]) else getQuestions(list[position])
        }
        showProgessDialog(true)
        Api.getExercisesIndex(object : Cback<ExercisesIndexEntity> {
            override fun onSuccess(data: ExercisesIndexEntity) = runOnUiThread {
                dialogCancel()
                studies = data.data ?: listOf()
                onStudies()
            }

            override fun onErr(errCode: String, errorDesc: String) = fail(errCode, errorDesc)
        })
    }

    protected open fun onStudies() {
        chapters = null
        tvTitle.text = "章节练习"
        // For example, studyName "X" with questionCount 20 reads "X（20题）".
        showList(studies.map { it.studyName + "（" + it.questionCount + "题）" })
    }

    private fun getChapters(study: ExercisesIndexEntity.DataBean) {
        // studyId and studyName are stored before the request, because getQuestions, the title and
        // onBackPressed all read them later.
        studyId = study.studyId.toString()
        studyName = study.studyName
        showProgessDialog(true)
        Api.getExercisesChapter(studyId, object : Cback<ExercisesListEntity> {
            override fun onSuccess(data: ExercisesListEntity) = runOnUiThread {
                dialogCancel()
                val list = data.data ?: listOf()
                // chapters changes only on success, so after a failed load the list still acts as
                // the study list.
                chapters = list
                tvTitle.text = studyName
                showList(list.map { it.courseName + "（" + it.questionCount + "题）" })
            }

            override fun onErr(errCode: String, errorDesc: String) = fail(errCode, errorDesc)
        })
    }

    private fun getQuestions(chapter: ExercisesListEntity.DataBean) {
        showProgessDialog(true)
        Api.getExercisesList(studyId, chapter.courseId.toString(), object : Cback<QuestionEnitiy> {
            override fun onSuccess(data: QuestionEnitiy) = runOnUiThread {
                dialogCancel()
                val list = data.data?.questionList
                // For an empty chapter, the message is shown and the chapter list stays on screen.
                if (list.isNullOrEmpty()) {
                    showMessage("本章暂无练习题")
                } else {
                    tvTitle.text = chapter.courseName
                    showQuestions(list)
                }
            }

            override fun onErr(errCode: String, errorDesc: String) = fail(errCode, errorDesc)
        })
    }

    protected fun fail(errCode: String, errorDesc: String) = runOnUiThread {
        dialogCancel()
        showErrMsg(errCode, errorDesc)
    }

    protected fun showList(names: List<String>) {
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
        listView.visibility = View.VISIBLE
        layoutQuestion.visibility = View.GONE
        findViewById<View>(R.id.layout_no_data).visibility = if (names.isEmpty()) View.VISIBLE else View.GONE
    }

    protected fun showQuestions(list: List<QuestionListBean>) {
        questions = list
        // Every new question set starts at the first question.
        index = 0
        listView.visibility = View.GONE
        layoutQuestion.visibility = View.VISIBLE
        showQuestion()
    }

    private fun showQuestion() {
        val question = questions[index]
        answered = false
        findViewById<TextView>(R.id.tv_question_no).text = "${index + 1}/${questions.size}  " +
                when (question.questionType) { "2" -> "判断题" "3" -> "多选题" else -> "单选题" }
        findViewById<TextView>(R.id.tv_question_subject).text = question.subject
        options.removeAllViews()
        // 多选题用 CheckBox，其他用 RadioGroup 里互斥的 RadioButton
        for (option in question.optionList) {
            val button = if ("3" == question.questionType) CheckBox(this) else RadioButton(this)
            // The tag keeps the option number so submit can rebuild the answer from the checked
            // buttons.
            button.tag = option.operationNo
            button.text = option.operationNo + "、" + option.option
            options.addView(button)
        }
        findViewById<View>(R.id.tv_question_answer).visibility = View.GONE
        findViewById<TextView>(R.id.btn_question_submit).text = "提交"
    }

    /** 先提交本题，提交后的再一次点是下一题，最后一题之后返回 */
    private fun submit() {
        if (answered) {
            // With 5 questions, ++index moves 4 to 5, which is not below 5, so onBackPressed
            // leaves the questions and shows the chapter list.
            if (++index < questions.size) showQuestion() else onBackPressed()
            return
        }
        val question = questions[index]
        var answer = ""
        for (i in 0 until options.childCount) {
            val button = options.getChildAt(i) as CompoundButton
            // Checked options join in child order, so ticking A and C gives "AC".
            if (button.isChecked) answer += button.tag
        }
        // Returning showMessage's result just ends submit.
        if (answer.isEmpty()) return showMessage("请选择答案")
        // The check counts characters, so with one-letter option numbers it requires two ticked
        // boxes.
        if ("3" == question.questionType && answer.length < 2) return showMessage("多选题至少选择2个答案")
        question.selectAnswer = answer
        // Both sides go through the same stringSort call before comparing, and a null answers
        // value compares as "".
        val right = Utils.stringSort(answer, true) == Utils.stringSort(question.answers ?: "", true)
        answered = true
        // Options are disabled so the answer cannot be changed after it is checked.
        for (i in 0 until options.childCount) options.getChildAt(i).isEnabled = false
        val tvAnswer = findViewById<TextView>(R.id.tv_question_answer)
        tvAnswer.text = (if (right) "回答正确" else "回答错误") + "，正确答案：" + question.answers
        tvAnswer.visibility = View.VISIBLE
        // The button reads "完成" on the last question and "下一题" otherwise.
        findViewById<TextView>(R.id.btn_question_submit).text = if (index + 1 < questions.size) "下一题" else "完成"
        onAnswered(question, right)
    }

    /** 答错的题加入错题本（type "1"） */
    protected open fun onAnswered(question: QuestionListBean, right: Boolean) {
        // Only wrong answers are sent. Success is ignored, and an error only shows a message.
        if (!right) Api.getExercisesMistake(studyId, question.questionId, "1", object : Cback<ModuleResultEntity> {
            override fun onSuccess(data: ModuleResultEntity) {}

            override fun onErr(errCode: String, errorDesc: String) = fail(errCode, errorDesc)
        })
    }

    /** 返回一层：题目 -> 章节 -> 岗位 -> 退出 */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The order matters: with no chapters loaded the screen closes; an open question view goes
        // back to the chapter list; otherwise the study list is rebuilt.
        when {
            chapters == null -> finish()
            layoutQuestion.visibility == View.VISIBLE -> {
                tvTitle.text = studyName
                layoutQuestion.visibility = View.GONE
                listView.visibility = View.VISIBLE
            }
            else -> onStudies()
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> onBackPressed()
            R.id.btn_question_submit -> submit()
        }
    }
}
