/*
 * Shows the user's work history in a pull-to-refresh list. setContentView binds the layout and the
 * swipe layout, and initMyViews builds an adapter over the base class's dataLists and attaches it
 * to the ListView. A refresh resets pageNumber to 1 and fetches the whole list with
 * Api.getWorkExperience. Load-more only stops the indicator, because there is no paging. Both
 * callbacks switch to the UI thread, close the progress dialog and show or hide the no-data
 * layout.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.entity.WorkExperienceEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.view.SuperSwipeRefreshLayout

class WorkExperienceActivity : BaseSwipeCommonActivity<WorkExperienceEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_work_exp)
        setSwipeLayout(findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout))
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "工作经历"
    }

    override fun initMyViews() {
        setAdapter(object : CommonAdapter<WorkExperienceEntity.DataBean>(
            getContext(),
            dataLists,
            R.layout.item_work_exp
        ) {
            override fun convert(helper: ViewHolder, item: WorkExperienceEntity.DataBean) {
                val convertView = helper.convertView
                val tvBeginFinish = convertView.findViewById<TextView>(R.id.tv_begin_finish)
                // A begin of A and a finish of B show as "A至B".
                tvBeginFinish.text = item.begin + "至" + item.finish//起始日期
                val companyName = convertView.findViewById<TextView>(R.id.tv_exp_companyName)//公司名称
                companyName.text = item.companyName
                val tvExpDay = convertView.findViewById<TextView>(R.id.tv_exp_day)//从业时间
                // A day value of 120 shows as "在职120天".
                tvExpDay.text = "在职" + item.day + "天"
                //公司LOGO
                if (!item.companyLogo.isNullOrEmpty()) {
                    // Each bound row starts a Glide load of its own logo into that row's image
                    // view.
                    Glide.with(getContext()).load(item.companyLogo)
                        .into(convertView.findViewById<ImageView>(R.id.tv_exp_companyLogo))
                } else {
                    // A recycled row drops the logo of the company it showed before.
                    Glide.with(getContext()).clear(convertView.findViewById<ImageView>(R.id.tv_exp_companyLogo))
                }
            }

        })
        val listView = findViewById<ListView>(R.id.myacount_detail)
        // The adapter was stored by setAdapter above.
        listView.adapter = adapter
    }

    override fun getRefreshData() {
        // Every refresh starts again from page 1 before fetching.
        pageNumber = 1
        getWorkExperience()
    }

    override fun getLoadMoreData() {
        // The list is fetched in one request, so load-more has nothing to fetch and only ends the
        // spinner.
        stopRefreshAndLoad()
    }

    private fun getWorkExperience() {
        showProgessDialog(false)
        Api.getWorkExperience(object : Cback<WorkExperienceEntity> {
            override fun onSuccess(data: WorkExperienceEntity) {
                // The UI work is posted here, so views are touched only from the UI thread,
                // whichever thread Api calls back on.
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null or empty list shows the no-data layout and does not call updateData.
                    if (data.data != null && data.data.size > 0) {
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                        updateData(data.data)
                    } else {
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }
                }
            }

            // On failure the dialog and spinner are cleared the same way, then the no-data layout
            // and the error message are shown.
            override fun onErr(errCode: String, errMsg: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    showErrMsg(errCode, errMsg)
                }
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            // The left title-bar button closes the screen.
            R.id.rLeft->{
                finish()
            }
        }
    }
}
