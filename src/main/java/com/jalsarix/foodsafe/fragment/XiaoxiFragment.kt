/*
 * Shows a paged list of messages in one category, chosen by a radio group. Each load goes through
 * loadMessages to the Api call for that category, then back through showList, which replaces or
 * appends rows on the UI thread. type and pageNumber are shared state: switching category or
 * coming back to the screen resets pageNumber to 1, and a reply is dropped if type changed while
 * it was in flight. Tapping a row opens the detail screen with the current type.
 */
package com.jalsarix.foodsafe.fragment

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.activity.InvitationDetailActivity
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeFragment
import com.jalsarix.foodsafe.entity.SystemMessageEntity
import com.jalsarix.foodsafe.entity.SystemMessageEntity.DataBean.ListBean
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CommonUtils

/**
 * 消息页：系统通知和企业消息两类，分页加载，点一条进详情
 */
class XiaoxiFragment : BaseSwipeFragment<ListBean>() {

    /** "1" 系统通知，"2" 企业消息；也作为详情页的 type */
    private var type = "1"
    private var resumed = false

    override fun setContentView() {
        v = inflater.inflate(R.layout.fragment_xiaoxi, null, false)
        setSwipeLayout(v.findViewById(R.id.swipe_layout))
    }

    override fun initArguments() {
    }

    override fun initMyViews() {
        // Switching category restarts at page 1; a reply still pending for the old category is
        // then ignored in onSuccess.
        v.findViewById<RadioGroup>(R.id.rg_message).setOnCheckedChangeListener { _, id ->
            type = if (id == R.id.rb_message_system) "1" else "2"
            pageNumber = 1
            loadMessages()
        }
        adapter = object : CommonAdapter<ListBean>(mContext, dataLists, R.layout.item_message) {
            override fun convert(helper: ViewHolder, item: ListBean) {
                val convertView = helper.convertView
                convertView.findViewById<TextView>(R.id.tv_message_title).text = item.title
                convertView.findViewById<TextView>(R.id.tv_message_create).text = item.create_at
                convertView.findViewById<TextView>(R.id.tv_message_read).text = if (item.isRead) "已读" else "未读"
                convertView.setOnClickListener {
                    // type is read when the row is tapped, not when the row was bound.
                    startActivity(Intent(context, InvitationDetailActivity::class.java).putExtra("type", type).putExtra("detail", item))
                }
            }
        }
        v.findViewById<ListView>(R.id.list_view).adapter = adapter
    }

    override fun getRefreshData() {
        loadMessages()
    }

    override fun getLoadMoreData() {
        loadMessages()
    }

    override fun onResume() {
        super.onResume()
        // 从详情回来时已读状态已变，重新加载第一页；第一次由基类加载
        if (resumed) {
            pageNumber = 1
            loadMessages()
        }
        resumed = true
    }

    private fun loadMessages() {
        // Without a stored token no request is made; showList with an empty list then clears the
        // list on page 1 and shows the empty view.
        if (!CommonUtils.loadToken()) return showList(emptyList())
        // 请求期间切换了分类时丢弃这次结果
        val requestType = type
        val callBack = object : Cback<SystemMessageEntity> {
            override fun onSuccess(data: SystemMessageEntity) {
                // Cback runs on a pool thread, so the list is touched only on the UI thread; if
                // the fragment has no activity the reply is dropped.
                activity?.runOnUiThread {
                    if (requestType == type) showList(data.data?.list ?: emptyList())
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                }
            }
        }
        if (type == "1") {
            Api.getSystemMessage(pageNumber.toString(), type, callBack)
        } else {
            Api.getEnterpriseMessage(pageNumber.toString(), type, callBack)
        }
    }

    /**
     * 第一页替换列表，后面的页追加；空的后续页不算，页码退回
     */
    private fun showList(list: List<ListBean>) {
        stopRefreshAndLoad()
        // Example: pageNumber 3 with an empty reply steps back to 2, so the next load-more asks
        // for page 3 again.
        if (pageNumber <= 1) dataLists.clear() else if (list.isEmpty()) pageNumber--
        dataLists.addAll(list)
        adapter.notifyDataSetChanged()
        v.findViewById<View>(R.id.layout_no_data).visibility = if (dataLists.isEmpty()) View.VISIBLE else View.GONE
    }
}
