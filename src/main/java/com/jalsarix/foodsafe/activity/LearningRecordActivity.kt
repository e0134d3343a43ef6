/*
 * Shows a screen of study records fetched from the network, one list row per record with course,
 * post, start and end time, plus an optional picture grid. The swipe base class calls
 * getRefreshData, which requests the records. The result either hides the empty-state layout and
 * passes the rows to updateData, or shows that layout. Each row with pictures gets its own
 * RecordPicGridAdapter, and tapping a cell opens ImageViewActivity at that index. Both the success
 * and error paths close the progress dialog and stop the swipe indicators.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.taobao.windvane.config.GlobalConfig
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.entity.StudyRecordEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.view.MyGridView
import com.jalsarix.foodsafe.view.SuperSwipeRefreshLayout

class LearningRecordActivity : BaseSwipeCommonActivity<StudyRecordEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_learn_record)
        swipeLayout = findViewById<SuperSwipeRefreshLayout>(R.id.myacount_swipelayout)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "学习记录"
    }

    override fun initMyViews() {
        // The row adapter is bound to the inherited dataLists, so rows show whatever that list
        // holds, each one filled by convert.
        adapter = object : CommonAdapter<StudyRecordEntity.DataBean>(context, dataLists, R.layout.item_learn_record) {

            override fun convert(helper: ViewHolder, item: StudyRecordEntity.DataBean) {
                val root = helper.convertView
                root.findViewById<TextView>(R.id.tv_record_courseName).text = item.courseName
                root.findViewById<TextView>(R.id.tv_record_postName).text = item.postName
                root.findViewById<TextView>(R.id.tv_record_startTime).text = "开始时间：" + item.startTime
                root.findViewById<TextView>(R.id.tv_record_endTime).text = "结束时间：" + item.endTime
                // Only rows with at least one picture get a grid adapter and click listener. A
                // null or empty list empties the grid, which may come from a recycled row.
                if (null != item.picture && !item.picture.isEmpty()) {
                    root.findViewById<MyGridView>(R.id.gv_record_pic).adapter = RecordPicGridAdapter(item.picture)
                    // The listener captures this row's item, so a tap sends that record's whole
                    // picture list plus the tapped index; tapping the third image passes position
                    // 2.
                    root.findViewById<MyGridView>(R.id.gv_record_pic).onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            this@LearningRecordActivity.startActivity(Intent(GlobalConfig.context, ImageViewActivity::class.java).putExtra("picture", item.picture)
                                    .putExtra("position", position))
                        }
                    }
                } else {
                    root.findViewById<MyGridView>(R.id.gv_record_pic).adapter = null
                }
            }
        }
        val listView = findViewById<ListView>(R.id.myacount_detail)
        listView.adapter = adapter

    }

    override fun getRefreshData() {
        // Resets the page counter to the first page, though the request below takes no page
        // argument.
        pageNumber = 1
        getStudyRecord()
    }

    override fun getLoadMoreData() {
        // Load-more sends no request; it only ends the loading indicator so it does not stay
        // visible.
        stopRefreshAndLoad()
    }

    /**
     * 获取学习记录
     */
    private fun getStudyRecord() {
        showProgessDialog(true)
        Api.getStudyRecord(object : Cback<StudyRecordEntity> {
            override fun onSuccess(data: StudyRecordEntity) {
                // The callback updates views, so its work is posted to the UI thread whichever
                // thread the Api calls back on.
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // A null or zero-length list shows the empty-state layout; otherwise that
                    // layout is hidden and the records go to updateData.
                    if (null != data.data && data.data.size > 0) {
                        val layoutNoData = findViewById<LinearLayout>(R.id.layout_no_data)
                        layoutNoData.visibility = View.GONE
                        updateData(data.data)
                    } else {
                        val layoutNoData = findViewById<LinearLayout>(R.id.layout_no_data)
                        layoutNoData.visibility = View.VISIBLE
                    }

                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // The indicators are stopped before the error is shown, so a failed refresh
                    // leaves no spinner running.
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            // Only the left title-bar button is handled, and it closes the screen.
            R.id.rLeft -> finish()
        }
    }

    /**
     * 图片九宫格
     */
    class RecordPicGridAdapter(private val pictures: ArrayList<StudyRecordEntity.DataBean.PictureBean>) : BaseAdapter() {

        /**
         * Cell count equals the picture count, so a record with 5 pictures yields 5 grid cells.
         */
        override fun getCount(): Int {
            return pictures.size
        }

        override fun getItem(position: Int): StudyRecordEntity.DataBean.PictureBean {
            return pictures[position]
        }

        override fun getItemId(position: Int): Long {
            // Ids are just the positions, so they are stable only while the picture list is
            // unchanged.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: RecordPicGridAdapterViewHolder
            // A new cell inflates the layout and keeps its ImageView in a holder stored as the
            // view tag. A recycled cell reuses that holder and skips the lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(GlobalConfig.context).inflate(R.layout.item_record_pic, parent, false)
                holder = RecordPicGridAdapterViewHolder()
                holder.recordPic = convertView.findViewById(R.id.iv_record_pic)
                convertView.tag = holder
            } else {
                holder = convertView.tag as RecordPicGridAdapterViewHolder
            }
            // Glide loads each picture URL into the cell and falls back to the mine_touxiang_pic
            // image if loading fails.
            Glide.with(GlobalConfig.context)
                    .load(pictures[position].url)
                    .error(R.mipmap.mine_touxiang_pic)
                    .into(holder.recordPic!!)
            return convertView!!
        }

        /**
         * Holds the cell's ImageView; recordPic is set once when the cell is inflated and read on
         * every bind.
         */
        class RecordPicGridAdapterViewHolder {
            var recordPic: ImageView? = null
        }
    }
}
