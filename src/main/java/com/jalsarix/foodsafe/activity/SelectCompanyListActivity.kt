/*
 * Searches companies by name and acts on the chosen one in one of two modes, set by whether the
 * "add" extra is present. With add, tapping a row opens a ComToastDialog, and its listener calls
 * userApply, which sends the join request with finishCallback handling the reply. Without add, the
 * tap opens ReceivingAddressActivity with the city id, the incoming post_id and the chosen company
 * id. The search button resets pageNumber to 1 and reruns getRefreshData with the current text and
 * cityId.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.base.finishCallback
import com.jalsarix.foodsafe.base.listCallback
import com.jalsarix.foodsafe.dialog.ComToastDialog
import com.jalsarix.foodsafe.entity.HotCityEntity
import com.jalsarix.foodsafe.entity.RegCompanyEntity
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api
import kotlinx.android.synthetic.main.activity_select_company.*
import kotlinx.android.synthetic.main.swipe_list.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 选择企业：按名称搜索。带 add 时申请加入所选企业；注册流程（带 post_id、city_id）选好后去填收货地址
 */
class SelectCompanyListActivity : BaseSwipeCommonActivity<RegCompanyEntity.DataBean>() {

    // Only add's null-ness is used; its contents are never read.
    private var add: String? = null
    private var cityId: String? = null

    override fun setContentView() {
        setContentView(R.layout.activity_select_company)
        setSwipeLayout(swipe_layout)
        tvTitle.text = "选择企业"
        add = intent.getStringExtra("add")
        // 岗位页在 city_id 下放的是整个城市对象，往下只传它的 id（字符串）
        cityId = (intent.getSerializableExtra("city_id") as? HotCityEntity.DataBean)?.cityId?.toString()
    }

    override fun initMyViews() {
        adapter = object : CommonAdapter<RegCompanyEntity.DataBean>(context, dataLists, R.layout.item_text) {
            override fun convert(helper: ViewHolder, item: RegCompanyEntity.DataBean) {
                val convertView = helper.convertView as TextView
                convertView.text = item.companyName
                convertView.setOnClickListener {
                    if (add != null) {
                        val dialog = ComToastDialog.newInstance("确定申请加入${item.companyName}吗")
                        // The join request is sent from the dialog's listener, not from the row
                        // tap itself.
                        dialog.rsp = ResponseListener { userApply(item.companyId.toString()) }
                        dialog.show(supportFragmentManager, "")
                    } else {
                        startActivity(
                            Intent(context, ReceivingAddressActivity::class.java)
                                .putExtra("city_id", cityId)
                                .putExtra("post_id", intent.getStringExtra("post_id"))
                                .putExtra("company_id", item.companyId.toString())
                        )
                    }
                }
            }
        }
        list_view.adapter = adapter
    }

    override fun getRefreshData() {
        showProgessDialog(false)
        // The name is trimmed, so "  abc " searches for "abc".
        Api.getRegCompany(et_company_name.text.toString().trim(), cityId, listCallback(layout_no_data) { it.data })
    }

    override fun getLoadMoreData() {
        // 搜索结果一次取完，上拉只停止加载
        stopRefreshAndLoad()
    }

    /**
     * 申请加入企业，成功后关闭
     */
    private fun userApply(companyId: String) {
        showProgessDialog(false)
        Api.getUserApply(companyId, finishCallback())
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.tv_company_search -> {
                // A new search always starts again from page 1.
                pageNumber = 1
                getRefreshData()
            }
        }
    }
}
