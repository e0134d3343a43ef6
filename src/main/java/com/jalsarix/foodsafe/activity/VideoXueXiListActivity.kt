/*
 * Lists every course of one study, given by the required "studyId" extra, and opens
 * FileViewActivity for a tapped course. A single getOutLine call returns the whole list, so
 * refresh resets pageNumber to 1 and load-more only stops the indicator. The companion flag
 * refreshList lets another screen ask for a reload: onResume copies it into alwaysRefresh and
 * clears it before the base onResume runs. An empty or failed load shows the no-data layout.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.entity.OutLineEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api

/**
 * 课程目录：一个岗位的全部课程，点一门课进入 FileViewActivity 学习
 */
class VideoXueXiListActivity : BaseSwipeCommonActivity<OutLineEntity.DataBean>() {

    companion object {
        /** 学完一门课时由 StudyUploadCallback 置 true，回到本页时重新加载 */
        var refreshList = false
    }

    private var studyId = ""

    override fun setContentView() {
        setContentView(R.layout.activity_swipe_list)
        setSwipeLayout(findViewById(R.id.swipe_layout))
        findViewById<TextView>(R.id.tvTitle).text = "课程目录"
        // The !! throws when the extra is missing, so every caller must pass studyId.
        studyId = intent.getStringExtra("studyId")!!
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<OutLineEntity.DataBean>(context, dataLists, android.R.layout.simple_list_item_2) {
            override fun convert(helper: ViewHolder, item: OutLineEntity.DataBean) {
                helper.convertView.findViewById<TextView>(android.R.id.text1).text = item.courseName
                // For example, period 2 with finished false reads "2课时  未学完".
                helper.convertView.findViewById<TextView>(android.R.id.text2).text =
                        item.period.toString() + "课时  " + if (item.finished) "已学完" else "未学完"
            }
        }
        val listView = findViewById<ListView>(R.id.list_view)
        listView.adapter = adapter
        // The click position indexes dataLists directly, and courseId is sent as a string.
        listView.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(context, FileViewActivity::class.java)
                    .putExtra("studyId", studyId).putExtra("courseId", dataLists[position].courseId.toString()))
        }
    }

    override fun onResume() {
        // 基类在 alwaysRefresh 为 true 时重新加载
        alwaysRefresh = refreshList
        // The flag is cleared right away, so one request causes exactly one reload.
        refreshList = false
        // alwaysRefresh must be set before super.onResume, which is where it is read.
        super.onResume()
    }

    override fun getRefreshData() {
        pageNumber = 1
        getOutLine()
    }

    override fun getLoadMoreData() {
        // 课程一次全部取回，没有下一页
        stopRefreshAndLoad()
    }

    private fun getOutLine() {
        showProgessDialog(false)
        Api.getOutLine(studyId, object : Cback<OutLineEntity> {
            override fun onSuccess(data: OutLineEntity) = runOnUiThread {
                dialogCancel()
                stopRefreshAndLoad()
                val list = data.data
                // An empty or null response does not call updateData, so dataLists keeps its
                // previous rows and only the no-data layout changes.
                if (list != null && list.isNotEmpty()) {
                    updateData(list)
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                }
            }

            override fun onErr(errCode: String, errorDesc: String) = runOnUiThread {
                dialogCancel()
                stopRefreshAndLoad()
                // On error the no-data layout is shown even if earlier rows remain in the list.
                findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                showErrMsg(errCode, errorDesc)
            }
        })
    }

    override fun clickButton(v: View) {
        if (v.id == R.id.rLeft) finish()
    }
}
