/*
 * Shows the study items returned by Api.getStudyIndex as a pull-to-refresh list, and each row's
 * buttons act according to its studyStatus: delete, pay, continue studying, or a real-person
 * verification step. getRefreshData reloads the whole list. There is no paging, so load-more only
 * stops the indicators. Every Api call reports through a Cback, and every callback puts its view
 * work on the UI thread with runOnUiThread. Verification runs getAuthTypeUse and then either a
 * separate activity or the RPSDK flow; the RPSDK flow runs getRealPeopleToken, then firstGet on a
 * pass or thanFailure otherwise, and both of those reload the list afterwards.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.security.rp.RPSDK
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.dialog.AttentionDialog
import com.jalsarix.foodsafe.dialog.SingleToastDialog
import com.jalsarix.foodsafe.entity.AuthTypeUseEntity
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.RealPeopleToken
import com.jalsarix.foodsafe.entity.StudyAttentionEntity
import com.jalsarix.foodsafe.entity.StudyIndexEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CommonUtils
import com.jalsarix.foodsafe.utils.SPUtils
import com.jalsarix.foodsafe.utils.UnicornManager
import com.jalsarix.foodsafe.utils.Utils

/**
 * 我要学习Activity
 */
class WoYaoXueXiActivity : BaseSwipeCommonActivity<StudyIndexEntity.DataBean>() {
    override fun setContentView() {
        setContentView(R.layout.activity_xuexi_list)
        // The swipe layout is handed to the base class, which drives getRefreshData and
        // getLoadMoreData from its gestures.
        setSwipeLayout(findViewById(R.id.xx_swipelayout))
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = "我要学习"
        alwaysRefresh = true
    }

    override fun initMyViews() {
        // convert fills one row from one DataBean. Each status branch sets the visibility of every
        // button and block it uses, so a row view reused for another item does not keep the
        // previous item's layout.
        adapter = object : CommonAdapter<StudyIndexEntity.DataBean>(context, dataLists, R.layout.item_xuexi_list) {
            override fun convert(helper: ViewHolder, item: StudyIndexEntity.DataBean) {
                val root = helper.convertView
                val tv_studyName = root.findViewById<TextView>(R.id.tv_studyName)
                tv_studyName.text = item.studyName
                // The three branches give three row shapes. Status 0 shows the total hours with
                // delete and pay buttons. Statuses 1, 2, 3 and -2 to -5 show the progress block
                // and a continue button labelled with studyStatusName. Any other status, such as
                // -1, shows the total hours and a delete button labelled with studyStatusName.
                when (item.studyStatus) {
                    0 -> {
                        val tv_Period = root.findViewById<TextView>(R.id.tv_Period)
                        val format1 = String.format("学习期限：" + item.effectiveTime + "")
                        tv_Period.text = format1
                        val tv_all_period = root.findViewById<TextView>(R.id.tv_all_period)
                        val format = String.format("全部课时：" + item.totalPeriod + "课时")
                        tv_all_period.text = format
                        tv_all_period.visibility = View.VISIBLE
                        val layout_progress = root.findViewById<LinearLayout>(R.id.layout_progress)
                        layout_progress.visibility = View.GONE
                        val tv_to_delete = root.findViewById<TextView>(R.id.tv_to_delete)
                        tv_to_delete.visibility = View.VISIBLE
                        tv_to_delete.text = "删除"
                        val tv_to_pay = root.findViewById<TextView>(R.id.tv_to_pay)
                        tv_to_pay.visibility = View.VISIBLE
                        val tv_continue_learning = root.findViewById<TextView>(R.id.tv_continue_learning)
                        tv_continue_learning.visibility = View.GONE
                    }
                    1, 2, 3, -2, -3, -4, -5 -> {
                        val tv_Period = root.findViewById<TextView>(R.id.tv_Period)
                        val format1 = String.format("学习期限：" + item.effectiveTime + "")
                        tv_Period.text = format1
                        val tv_all_period = root.findViewById<TextView>(R.id.tv_all_period)
                        val format = String.format("已完成：" + item.completePeriod + "课时/" + "共" + item.totalPeriod + "课时")
                        tv_all_period.text = format
                        val tv_completePercent = root.findViewById<TextView>(R.id.tv_completePercent)
                        tv_completePercent.text = "完成" + item.completePercent + "%"
                        val tv_progress = root.findViewById<ProgressBar>(R.id.tv_progress)
                        // The bar is filled straight from completePercent, measured against the
                        // bar's max. For example, 40 fills 40 of a max of 100, next to the text
                        // "完成40%".
                        tv_progress.progress = item.completePercent
                        tv_all_period.visibility = View.GONE
                        val layout_progress = root.findViewById<LinearLayout>(R.id.layout_progress)
                        layout_progress.visibility = View.VISIBLE
                        val tv_to_delete = root.findViewById<TextView>(R.id.tv_to_delete)
                        tv_to_delete.visibility = View.GONE
                        val tv_to_pay = root.findViewById<TextView>(R.id.tv_to_pay)
                        tv_to_pay.visibility = View.GONE
                        val tv_continue_learning = root.findViewById<TextView>(R.id.tv_continue_learning)
                        tv_continue_learning.visibility = View.VISIBLE
                        tv_continue_learning.text = item.studyStatusName
                    }
                    else -> {
                        val tv_Period = root.findViewById<TextView>(R.id.tv_Period)
                        val format1 = String.format("学习期限：" + item.effectiveTime + "")
                        tv_Period.text = format1
                        val tv_all_period = root.findViewById<TextView>(R.id.tv_all_period)
                        val format = String.format("全部课时：" + item.totalPeriod + "课时")
                        tv_all_period.text = format
                        tv_all_period.visibility = View.VISIBLE
                        val layout_progress = root.findViewById<LinearLayout>(R.id.layout_progress)
                        layout_progress.visibility = View.GONE
                        val tv_to_pay = root.findViewById<TextView>(R.id.tv_to_pay)
                        tv_to_pay.visibility = View.GONE
                        val tv_continue_learning = root.findViewById<TextView>(R.id.tv_continue_learning)
                        tv_continue_learning.visibility = View.GONE
                        val tv_to_delete = root.findViewById<TextView>(R.id.tv_to_delete)
                        tv_to_delete.visibility = View.VISIBLE
                        tv_to_delete.text = item.studyStatusName
                    }
                }
                //删除
                val tv_to_delete = root.findViewById<TextView>(R.id.tv_to_delete)
                // Only statuses 0 and -1 delete. In the else branch, rows with any other status
                // show the same button with their status name, but tapping it does nothing.
                tv_to_delete.setOnClickListener {
                    if (item.studyStatus == 0 || item.studyStatus == -1) {
                        getStudyDelete(item.studyId)
                    }

                }
                val tv_continue_learning = root.findViewById<TextView>(R.id.tv_continue_learning)
                // The continue button only shows for statuses 1, 2, 3 and -2 to -5. Each negative
                // status opens its own step, and 1, 2 and 3 fall through to studyAttention.
                tv_continue_learning.setOnClickListener {
                    when (item.studyStatus) {
                        -2 -> {
                            // Status -2 opens the company selection screen and passes "add" = "-2"
                            // as the extra.
                            startActivity(
                                Intent(
                                    context,
                                    SelectCompanyListActivity::class.java
                                ).putExtra("add", "-2")
                            )
                        }
                        -3 -> {//进入实人认证
                            // Status -3 shows authRealMsg. Pressing the dialog's button starts
                            // verification through getAuthTypeUse.
                            val dialog =
                                SingleToastDialog.newInstance(item.authRealMsg, "进入实人认证")
                            dialog.rsp = (object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    getAuthTypeUse()
                                }
                            })
                            dialog.show(getSupportFragmentManager(), "")
                        }
                        -4 -> {
                            // Status -4 only shows the message, and its dialog sets no response
                            // listener.
                            val dialog = SingleToastDialog.newInstance(item.authRealMsg, "我知道了")
                            dialog.show(getSupportFragmentManager(), "")
                        }
                        -5 -> {//提交实人人工申请
                            // Status -5 shows the message, and its button opens
                            // AuthenticationUploadActivity.
                            val dialog =
                                SingleToastDialog.newInstance(item.authRealMsg, "提交实人人工申请")
                            dialog.rsp = (object : ResponseListener<Boolean> {
                                override fun response(data: Boolean) {
                                    startActivity(
                                        Intent(
                                            context,
                                            AuthenticationUploadActivity::class.java
                                        )
                                    )
                                }
                            })
                            dialog.show(getSupportFragmentManager(), "")
                        }
                        else -> {
                            studyAttention(item)
                        }
                    }
                }
                val tv_to_pay = root.findViewById<TextView>(R.id.tv_to_pay)
                tv_to_pay.setOnClickListener {
                    // payType 0 opens the cashier with the studyId extra. Any other payType opens
                    // the order details through CommonUtils instead.
                    if (item.payType == 0) {//支付
                        startActivity(
                            Intent(
                                context,
                                CashierActivity::class.java
                            ).putExtra("studyId", item.studyId)
                        )
                    } else {
                        CommonUtils.getOrderDetail(context as BaseActivity, item.studyId)
                    }
                }
            }
        }
        val listview = findViewById<ListView>(R.id.xx_detail)
        // 给listview设置Adapter
        listview.adapter = adapter
    }

    /**
     * A refresh resets the page number to 1 and fetches the full list again. The delete,
     * verification and failure callbacks reach the list through this method or through
     * getStudyIndex directly.
     */
    override fun getRefreshData() {
        setPageNumber(1)
        getStudyIndex()
    }

    /**
     * getStudyIndex takes no page argument and returns the whole list, so there is nothing more to
     * load. This only ends the loading indicator.
     */
    override fun getLoadMoreData() {
        stopRefreshAndLoad()
    }

    /**
     * 需关注公众号时弹出关注对话框，否则进入视频学习列表
     */
    private fun studyAttention(item: StudyIndexEntity.DataBean) {
        showProgessDialog(true)
        // Checks whether the study first needs an official account to be followed. The progress
        // dialog opened above is closed in both callbacks.
        Api.studyAttention(item.studyId, object : Cback<StudyAttentionEntity> {
            override fun onSuccess(data: StudyAttentionEntity) {
                runOnUiThread {
                    dialogCancel()
                    // A true isAttention opens the follow dialog; false goes straight to the video
                    // study list for this studyId.
                    if (data.data.isAttention) {
                        var dialog = AttentionDialog.newInstance(
                            data.data.wxAccountName ?: "",
                            data.data.wxAccount ?: "",
                            data.data.wxAccountImg ?: ""
                        )
                        dialog.resp = (object : ResponseListener<Int> {
                            override fun response(type: Int) {
                                // Response 1 copies the account name to the clipboard and confirms
                                // with a message. Response 2 starts a call to serviceTel. Any
                                // other value is ignored.
                                when (type) {
                                    1 -> {//复制微信号
                                        Utils.copy(
                                            data.data.wxAccount,
                                            context
                                        )
                                        showMessage("已复制")
                                    }
                                    2 -> {//联系客服
                                        Utils.callPhone(data.data.serviceTel, context)
                                    }
                                }
                            }
                        })
                        // This dialog goes through the platform fragment manager, while the
                        // SingleToastDialog calls in this class use the support one.
                        dialog.show(this@WoYaoXueXiActivity.getFragmentManager(), "")
                    } else {
                        startActivity(
                            Intent(
                                context,
                                VideoXueXiListActivity::class.java
                            ).putExtra("studyId", item.studyId)
                        )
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
     * 删除学习项
     */
    private fun getStudyDelete(studyId: String) {
        // No progress dialog is shown. On success the list is not edited in place; getRefreshData
        // fetches it again, so the removed row disappears with the new reply.
        Api.getDelStudy(studyId, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    getRefreshData()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * 我的岗位列表
     */
    private fun getStudyIndex() {
        showProgessDialog(false)
        Api.getStudyIndex(object : Cback<StudyIndexEntity> {
            override fun onSuccess(data: StudyIndexEntity) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // The list and the count in the header follow the reply, an empty or null one
                    // too, which also shows the no-data layout.
                    updateData(data.data.orEmpty())
                    // The count is taken from dataLists after updateData. For example, a reply
                    // with 3 items gives "我的岗位（3）", and an empty or null reply gives "我的岗位（0）".
                    findViewById<TextView>(R.id.tv_xx_count).text = "我的岗位（" + dataLists.size + "）"
                    if (data.data != null && data.data.size > 0) {
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                    } else
                        findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    stopRefreshAndLoad()
                    // On error the no-data layout is shown, but updateData is not called, so rows
                    // from an earlier load stay in the adapter and the header count is unchanged.
                    findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }

    /**
     * After RPSDK reports a pass, this confirms the ticket with the server. It is reached with a
     * progress dialog already open, and both callbacks close it.
     */
    private fun firstGet(ticketId: String) {
        Api.firstGet(ticketId, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    // The "authReal" flag in SPUtils is set to "1" only when the server accepts
                    // the ticket.
                    SPUtils.put(MyApplication.appContext, "authReal", "1") //是否人脸识别通过
                    val dialog = SingleToastDialog.newInstance("实人认证通过", "我知道了")
                    dialog.rsp = (object : ResponseListener<Boolean> {
                        override fun response(data: Boolean) {
                            getStudyIndex()
                        }
                    })
                    // commitAllowingStateLoss lets the dialog be added even if the reply arrives
                    // after the activity saved its state, which a plain show would reject. Such a
                    // dialog may then be lost on restore.
                    supportFragmentManager.beginTransaction()
                        .add(dialog, "tag")
                        .commitAllowingStateLoss();
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // On a confirm error the failure is reported with code "1" through
                    // CommonUtils.thanFailure, not through this class's thanFailure. The list is
                    // reloaded only when the user answers the dialog.
                    CommonUtils.thanFailure(ticket_id = ticketId, code = "1")
                    val dialog = SingleToastDialog.newInstance(
                        errorDesc,
                        "我知道了"
                    )
                    dialog.rsp = (object : ResponseListener<Boolean> {
                        override fun response(data: Boolean) {
                            getStudyIndex()
                        }
                    })
                    supportFragmentManager.beginTransaction()
                        .add(dialog, "tag")
                        .commitAllowingStateLoss();
                }
            }
        })
    }

    /**
     * 获取认证类型
     */
    private fun getAuthTypeUse() {
        showProgessDialog(true)
        // The server picks the verification provider. Type 1 runs the RPSDK flow in this screen,
        // and any other type value is passed as the "type" extra to NewBaiDuAuthActivity.
        Api.getAuthTypeUse(object : Cback<AuthTypeUseEntity> {
            override fun onSuccess(data: AuthTypeUseEntity) {
                runOnUiThread {
                    dialogCancel()
                    if (data.data.type == 1) { //阿里人脸识别
                        getRealPeopleToken()
                    } else { //百度实人认证
                        startActivity(
                            Intent(context, NewBaiDuAuthActivity::class.java)
                                .putExtra(
                                    "type",
                                    data.data.type
                                )
                        )
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // This error goes into a dialog rather than showErrMsg, and it is added with
                    // state loss allowed, like the dialogs in firstGet.
                    var dialog = SingleToastDialog.newInstance(errorDesc, "我知道了")
                    supportFragmentManager.beginTransaction().add(dialog, "tag")
                        .commitAllowingStateLoss();
                }
            }
        })

    }

    /**
     * 获取阿里token
     */
    private fun getRealPeopleToken() {
        // Fetches a token and ticket, starts RPSDK with the token, and decides the next step when
        // the SDK calls back with an audit result and a code.
        Api.getRealPeopleToken(object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) {
                runOnUiThread {
                    RPSDK.start(
                        data.data.verifyToken.token, context,
                        RPSDK.RPCompletedListener { audit, code ->
                            showProgessDialog(false)
                            when (audit) {
                                RPSDK.AUDIT.AUDIT_PASS -> {// 认证通过，调用服务端接口确认认证结果
                                    firstGet(data.data.ticketId)
                                }
                                else -> {// 未通过时提示原因并上报失败
                                    // On any result other than AUDIT_PASS, the code is shown
                                    // through CommonUtils.getAuthMistake with 0 as its first
                                    // argument, then reported with this ticket. The default
                                    // study_id and course_id of "0" are used.
                                    CommonUtils.getAuthMistake(0, code, this@WoYaoXueXiActivity)
                                    thanFailure(ticket_id = data.data.ticketId, code = code)
                                }
                            }
                        }
                    )
                }
            }

            // No progress dialog is open at this point, because getAuthTypeUse closed its own
            // before calling here, so only the error is shown.
            override fun onErr(errorCode: String, errorDesc: String) {
                runOnUiThread {
                    showErrMsg(errorCode, errorDesc)
                }
            }
        })
    }

    //人脸识别失败上报服务器
    fun thanFailure(
        study_id: String = "0",
        course_id: String = "0",
        ticket_id: String,
        code: String
    ) {
        // study_id and course_id default to "0" when the failure belongs to no study or course, as
        // from this screen. Both outcomes close the progress dialog; success then reloads the list,
        // on the UI thread, with the reload's own progress dialog.
        Api.thanFailure(study_id, course_id, ticket_id, code, object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    getStudyIndex()
                }
            }

            // A failed report only closes the dialog and leaves the list as it was.
            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                }
            }
        })
    }

    /**
     * Taps are dispatched by view id: the back button finishes the screen, the add button opens
     * CityPickerActivity with "add" = "add", and the right icon calls
     * UnicornManager.setOpenUnicorn. Other ids are ignored.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> this.finish()
            R.id.to_add_post -> {
                startActivity(
                    Intent(context, CityPickerActivity::class.java)
                        .putExtra("add", "add")
                )
            }
            R.id.ivRight -> {
                UnicornManager.setOpenUnicorn(context)
            }
        }

    }
}
