/*
 * Lists the user's resumes, with an inline form to create or change one, a delete confirmation and
 * a dialog of matching jobs. Post and salary options load once into two spinners, and the form
 * maps spinner positions back into those lists, so both lists must be loaded before saving. workId
 * decides whether a save creates or updates. Every create, update or delete goes through the
 * shared changed callback, which hides the form and reloads page 1.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.base.listCallback
import com.jalsarix.foodsafe.dialog.ComToastDialog
import com.jalsarix.foodsafe.dialog.SingleToastDialog
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.JobListEntity
import com.jalsarix.foodsafe.entity.JobPostEntity
import com.jalsarix.foodsafe.entity.JobSalaryEntity
import com.jalsarix.foodsafe.entity.WorkIndexEntity
import com.jalsarix.foodsafe.entity.WorkViewEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api
import kotlinx.android.synthetic.main.activity_job_management.*
import kotlinx.android.synthetic.main.swipe_list.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 求职管理：我的简历列表，新建、查看修改、删除，查看与简历岗位薪资匹配的职位
 */
class JobManagementActivity : BaseSwipeCommonActivity<WorkIndexEntity.DataBean>() {

    // Kept in the same order as the post spinner items, so a spinner position indexes this list
    // directly.
    private var posts: List<JobPostEntity.DataBean> = emptyList()
    private var salaries: List<JobSalaryEntity.DataBean> = emptyList()
    /** 正在修改的简历；null 时保存为新建 */
    private var workId: String? = null

    override fun setContentView() {
        setContentView(R.layout.activity_job_management)
        setSwipeLayout(swipe_layout)
        tvTitle.text = "求职管理"
    }

    override fun initMyViews() {
        // Listeners are rebound on every bind, so recycled rows act on the item they now show.
        adapter = object : CommonAdapter<WorkIndexEntity.DataBean>(context, dataLists, R.layout.item_work) {
            override fun convert(helper: ViewHolder, item: WorkIndexEntity.DataBean) {
                val convertView = helper.convertView
                convertView.findViewById<TextView>(R.id.tv_work_post).text = "${item.postName}  ${item.salaryName}"
                convertView.findViewById<TextView>(R.id.tv_work_intro).text = item.introduction
                convertView.setOnClickListener { workView(item.workId.toString()) }
                convertView.findViewById<View>(R.id.tv_work_jobs).setOnClickListener { jobList(item) }
                convertView.findViewById<View>(R.id.tv_work_delete).setOnClickListener {
                    val dialog = ComToastDialog.newInstance("确定删除该简历吗")
                    dialog.rsp = ResponseListener {
                        showProgessDialog(false)
                        // Runs only after the user confirms; on success the list reloads through
                        // changed.
                        Api.getWorkDelete(item.workId.toString(), changed)
                    }
                    dialog.show(supportFragmentManager, "")
                }
            }
        }
        list_view.adapter = adapter
        // 岗位和薪资选项
        Api.getJobPost(object : Cback<JobPostEntity> {
            override fun onSuccess(data: JobPostEntity) {
                runOnUiThread {
                    posts = data.data ?: emptyList()
                    // Only names are shown; ids are looked up in posts by position when saving or
                    // editing.
                    sp_work_post.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, posts.map { it.name })
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                showErrMsg(errCode, errorDesc)
            }
        })
        Api.getJobSalary(object : Cback<JobSalaryEntity> {
            override fun onSuccess(data: JobSalaryEntity) {
                runOnUiThread {
                    salaries = data.data ?: emptyList()
                    sp_work_salary.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, salaries.map { it.name })
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                showErrMsg(errCode, errorDesc)
            }
        })
    }

    override fun getRefreshData() {
        showProgessDialog(false)
        Api.getWorkIndex(listCallback(layout_no_data) { it.data })
    }

    override fun getLoadMoreData() {
        // 简历一次取完，上拉只停止加载
        stopRefreshAndLoad()
    }

    /**
     * 读取一份简历填进编辑区，保存时修改它
     */
    private fun workView(id: String) {
        showProgessDialog(false)
        Api.getWorkView(id, object : Cback<WorkViewEntity> {
            override fun onSuccess(data: WorkViewEntity) {
                runOnUiThread {
                    dialogCancel()
                    // Set before the form is filled, so a later save updates this resume instead
                    // of creating a new one.
                    workId = id
                    data.data?.apply {
                        // An id missing from the options gives -1, which becomes 0, so the first
                        // option is selected. The same happens when the options have not loaded
                        // yet.
                        sp_work_post.setSelection(posts.indexOfFirst { it.id == postId }.coerceAtLeast(0))
                        sp_work_salary.setSelection(salaries.indexOfFirst { it.id == salaryId }.coerceAtLeast(0))
                        et_work_intro.setText(introduction)
                        layout_work_form.visibility = View.VISIBLE
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * 与简历岗位、薪资匹配的职位（第一页），列在提示框里
     */
    private fun jobList(item: WorkIndexEntity.DataBean) {
        showProgessDialog(false)
        Api.getJobList(item.postId.toString(), item.salaryId.toString(), "1", object : Cback<JobListEntity> {
            override fun onSuccess(data: JobListEntity) {
                runOnUiThread {
                    dialogCancel()
                    // One line per job. A null or empty list joins to an empty string, which
                    // ifEmpty replaces with the no-match text.
                    val jobs = data.data.orEmpty().joinToString("\n") { "${it.title}  ${it.companyName}  ${it.salaryName}" }
                    SingleToastDialog.newInstance(jobs.ifEmpty { "暂无匹配职位" }, "我知道了").show(supportFragmentManager, "")
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /** 新建、修改、删除成功后收起编辑区并刷新列表 */
    private val changed = object : Cback<BaseEntity> {
        override fun onSuccess(data: BaseEntity) {
            runOnUiThread {
                dialogCancel()
                showMessage(data.msg ?: "")
                layout_work_form.visibility = View.GONE
                // Resets to the first page before reloading, so the list shows the current set
                // from the top.
                pageNumber = 1
                getRefreshData()
            }
        }

        override fun onErr(errCode: String, errorDesc: String) {
            runOnUiThread {
                dialogCancel()
                showErrMsg(errCode, errorDesc)
            }
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.tv_work_add -> {
                // Clearing workId makes the next save a create; the spinners keep their last
                // selection.
                workId = null
                et_work_intro.setText("")
                layout_work_form.visibility = View.VISIBLE
            }
            R.id.tv_work_save -> {
                // getOrNull returns null when nothing is selected (position -1) or the options
                // failed to load, and that triggers the prompts below.
                val post = posts.getOrNull(sp_work_post.selectedItemPosition)
                val salary = salaries.getOrNull(sp_work_salary.selectedItemPosition)
                val intro = et_work_intro.text.toString().trim()
                when {
                    post == null -> showMessage("请选择岗位")
                    salary == null -> showMessage("请选择薪资")
                    intro.isEmpty() -> showMessage("请填写个人简介")
                    else -> {
                        showProgessDialog(false)
                        // Copied into a local val so the null check can smart-cast it.
                        val id = workId
                        if (id == null) {
                            Api.getWorkCreate(post.id.toString(), salary.id.toString(), intro, changed)
                        } else {
                            Api.getWorkUpdate(id, post.id.toString(), salary.id.toString(), intro, changed)
                        }
                    }
                }
            }
        }
    }
}
