/*
 * Shows a paged list of news articles in a pull-to-refresh list and opens a tapped article in
 * PublicH5Activity, passing its url and title. Refresh and load-more both go through getNewsList,
 * which asks for the page held in the inherited pageNumber. The results go to updateData on the UI
 * thread. An empty later page steps pageNumber back, and the no-data layout follows whether
 * dataLists ends up empty.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.entity.NewsList
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.Utils
import kotlinx.android.synthetic.main.swipe_list.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 行业动态列表，分页加载，点一条打开文章
 */
class MoreDynamicListActivity : BaseSwipeCommonActivity<NewsList.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_swipe_list)
        setSwipeLayout(swipe_layout)
        tvTitle.text = "行业动态"
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<NewsList.DataBean>(context, dataLists, R.layout.item_home_reading) {
            override fun convert(helper: ViewHolder, item: NewsList.DataBean) {
                val convertView = helper.convertView
                convertView.findViewById<TextView>(R.id.tv_home_title).text = item.title
                // With view 12, the line reads create_at followed by "发布  |  12次浏览".
                convertView.findViewById<TextView>(R.id.tv_home_time).text = "${item.create_at}发布  |  ${item.view}次浏览"
                Utils.loadRoundImage(context, 4, item.first_img, R.mipmap.ic_launcher, convertView.findViewById<ImageView>(R.id.iv_home_pic))
                // The listener is set again on every bind, so a recycled row always opens the item
                // it currently shows.
                convertView.setOnClickListener {
                    startActivity(Intent(context, PublicH5Activity::class.java).putExtra("url", item.url).putExtra("title", item.title))
                }
            }
        }
        list_view.adapter = adapter
    }

    override fun getRefreshData() {
        getNewsList()
    }

    override fun getLoadMoreData() {
        getNewsList()
    }

    private fun getNewsList() {
        Api.getNewsList(pageNumber.toString(), object : Cback<NewsList> {
            override fun onSuccess(data: NewsList) {
                runOnUiThread {
                    stopRefreshAndLoad()
                    // A null payload becomes an empty list, so updateData, the page rollback and
                    // the no-data check still run.
                    val list = data.getData() ?: emptyList()
                    // For example, if page 3 comes back empty, pageNumber drops to 2. Page 1 is
                    // never rolled back, so an empty first page only shows the no-data layout.
                    updateData(list)
                    // 空的后续页不算，页码退回
                    if (list.isEmpty() && pageNumber > 1) pageNumber--
                    layout_no_data.visibility = if (dataLists.isEmpty()) View.VISIBLE else View.GONE
                }
            }

            // On error the indicators stop, but the list and pageNumber are left as they were.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
        }
    }
}
