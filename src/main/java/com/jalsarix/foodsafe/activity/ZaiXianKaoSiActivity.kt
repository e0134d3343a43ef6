/*
 * Shows the exam entries for one exam mode, chosen by the "type" intent extra. "1" gives the
 * formal exam screen and any other value gives the mock exam screen. setContentView reads the mode
 * first, so both the header texts and the target of each row's start button depend on it. A
 * refresh resets pageNumber and fetches the whole list through Api.getExamIndex. Its callbacks hop
 * to the UI thread to close the dialog, stop the swipe indicators, and then either fill the list
 * or show the empty-state layout.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.entity.ExamIndexEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.UnicornManager
import com.jalsarix.foodsafe.view.SuperSwipeRefreshLayout

//在线考试
class ZaiXianKaoSiActivity : BaseSwipeCommonActivity<ExamIndexEntity.DataBean>() {

    /**
     * Only the exact string "1" counts as formal, so an empty string or any other value falls to
     * the mock branch in both the header setup and the click handler.
     */
    private var type = ""

    override fun setContentView() {
        setContentView(R.layout.activity_zhaixian_kaosi)
        setSwipeLayout(findViewById<SuperSwipeRefreshLayout>(R.id.zxian_swipelayout))
        // The !! throws if the activity is started without a "type" extra, so every caller must
        // supply one.
        type = intent.getStringExtra("type")!!
        isAlwaysRefresh = true
        if ("1" == type) {
            findViewById<ImageView>(R.id.iv_ks_bg).setImageResource(R.mipmap.gangwei_exam_bg)
            findViewById<TextView>(R.id.tvTitle).text = "正式考试"
            findViewById<TextView>(R.id.tv_ks_type).text = "正式考试"
            findViewById<TextView>(R.id.tv_ks_info).text = "全程远程监考，考试合格即可拿证"
        } else {
            findViewById<ImageView>(R.id.iv_ks_bg).setImageResource(R.mipmap.gangwei_moni_bg)
            findViewById<TextView>(R.id.tvTitle).text = "模拟考试"
            findViewById<TextView>(R.id.tv_ks_type).text = "模拟考试"
            findViewById<TextView>(R.id.tv_ks_info).text = "模拟正式考试流程"
        }
    }

    override fun initMyViews() {
        // Rows are bound from dataLists, the same list that updateData feeds after a successful
        // fetch.
        adapter = object : CommonAdapter<ExamIndexEntity.DataBean>(context, dataLists, R.layout.item_zaixian_kaosi) {
            override fun convert(helper: ViewHolder, item: ExamIndexEntity.DataBean) {
                val view = helper.convertView

                view.findViewById<TextView>(R.id.tv_studyName).text = item.studyName
                view.findViewById<TextView>(R.id.tv_examTime).text = "考试时间:" + item.examTime + "分钟   及格分:" + item.examPass + "分"
                view.findViewById<TextView>(R.id.tv_completePercent).text = "完成" + item.completePercent + "%"
                // The number shown as text also drives the bar, so completePercent 40 shows
                // "完成40%" and sets progress to 40.
                view.findViewById<ProgressBar>(R.id.tv_exam_progress).progress = item.completePercent
                // Only examStatus 1 shows the time and pass line and enables the start button.
                // Every other status hides that line, shows the unfinished block and greys out and
                // disables the button.
                if (item.examStatus == 1) {
                    view.findViewById<TextView>(R.id.tv_examTime).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.layout_uncomplete).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_start_exam).setBackgroundResource(R.drawable.stroke_account_login)
                    view.findViewById<TextView>(R.id.tv_start_exam).isEnabled = true
                } else {
                    view.findViewById<TextView>(R.id.tv_examTime).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.layout_uncomplete).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_start_exam).isEnabled = false
                    view.findViewById<TextView>(R.id.tv_start_exam).setBackgroundResource(R.drawable.stroke_gray)
                }

                // The listener is set again on each bind, so a recycled row always opens the item
                // it currently shows. studyId is sent as a String in both branches, and only the
                // formal branch also passes postId.
                view.findViewById<TextView>(R.id.tv_start_exam).setOnClickListener {
                    if ("1" == type) {
                        startActivity(Intent(context, KaoSiXuZhiActivity::class.java)
                                .putExtra("type", type).putExtra("postId", item.postId).putExtra("studyId", item.studyId.toString()))
                    } else {
                        startActivity(Intent(context, LiveExaminationActivity::class.java)
                                .putExtra("type", type).putExtra("studyId", item.studyId.toString()))
                    }


                }
            }
        }
        val listView = findViewById<ListView>(R.id.zxian_detail)
        listView.adapter = adapter
    }


    //刷新
    override fun getRefreshData() {
        // The request itself carries no page number, so this reset only keeps the base class's
        // paging state consistent.
        pageNumber = 1
        getExamIndex()
    }

    //加载
    override fun getLoadMoreData() {
        // The whole list arrives in one request, so load-more only ends the indicator.
        stopRefreshAndLoad()
    }

    private fun getExamIndex() {

        showProgessDialog(false)
        Api.getExamIndex(object : Cback<ExamIndexEntity> {
            override fun onSuccess(data: ExamIndexEntity) {
                // All view changes in both callbacks go through runOnUiThread, so they are never
                // made off the main thread.
                runOnUiThread(Runnable {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null or empty result leaves any earlier rows and the count title as they
                    // were and only shows the empty layout over them.
                    if (data.data != null && data.data.size > 0) {
                        updateData(data.data)
                        // For example, three entries give the title "我的岗位（3）".
                        findViewById<TextView>(R.id.tv_zx_count).text = "我的岗位（" + data.data.size + "）"
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }
                })
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread(Runnable {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // On error the empty layout is shown even if rows from an earlier load are
                    // still in the list.
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    showErrMsg(errCode, errorDesc)
                })
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            // The "add" extra is passed along to CityPickerActivity when it is opened from this
            // screen.
            R.id.to_add_post -> startActivity(Intent(context, CityPickerActivity::class.java).putExtra("add", "add"))
            R.id.ivRight -> UnicornManager.setOpenUnicorn(context)
            else -> {
            }
        }
    }

}
