/*
 * Lists hot cities in a pull-to-refresh list, and tapping a city opens post selection with that
 * city. Refresh loads the whole list at once, so load-more only ends the loading state.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.base.listCallback
import com.jalsarix.foodsafe.entity.HotCityEntity
import com.jalsarix.foodsafe.net.Api
import kotlinx.android.synthetic.main.swipe_list.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 选择城市（热门城市），选中后去选岗位；收到的 add 原样交给岗位页
 */
class CityPickerActivity : BaseSwipeCommonActivity<HotCityEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_swipe_list)
        setSwipeLayout(swipe_layout)
        tvTitle.text = "选择城市"
    }

    override fun initMyViews() {
        // Each row is the TextView itself, so convertView is cast directly. The click listener is
        // rebound on every bind, so a recycled row opens the city it now shows.
        adapter = object : CommonAdapter<HotCityEntity.DataBean>(context, dataLists, R.layout.item_text) {
            override fun convert(helper: ViewHolder, item: HotCityEntity.DataBean) {
                val convertView = helper.convertView as TextView
                convertView.text = item.cityName
                convertView.setOnClickListener {
                    startActivity(
                        Intent(context, PostSelectionActivity::class.java)
                            .putExtra("city", item).putExtra("add", intent.getStringExtra("add"))
                    )
                }
            }
        }
        list_view.adapter = adapter
    }

    override fun getRefreshData() {
        showProgessDialog(false)
        // The lambda picks the city list out of the response, and the empty-data layout is handed
        // over with it.
        Api.getHotCity(listCallback(layout_no_data) { it.data })
    }

    override fun getLoadMoreData() {
        // 热门城市一次取完，上拉只停止加载
        stopRefreshAndLoad()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
        }
    }
}
