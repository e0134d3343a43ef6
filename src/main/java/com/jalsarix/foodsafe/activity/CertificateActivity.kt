/*
 * Lists the user's electronic certificates in a pull-to-refresh list built on
 * BaseSwipeCommonActivity. The base class drives the hooks: setContentView sets the layout and
 * swipe layout, initMyViews sets up the adapter over dataLists, and getRefreshData loads the list
 * from Api.getStudyCertificate. Each row shows a training icon and an exam icon. A status of 0
 * shows statusText when tapped, and a status of 1 opens the matching certificate page in
 * PublicH5Activity. An empty list or a failed request shows the no-data layout.
 */
package com.jalsarix.foodsafe.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity
import com.jalsarix.foodsafe.entity.StudyCertificateEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import kotlinx.android.synthetic.main.activity_certificate_list.*

/**
 * 电子证书页面
 */
class CertificateActivity : BaseSwipeCommonActivity<StudyCertificateEntity.DataBean>() {

    override fun setContentView() {
        setContentView(R.layout.activity_certificate_list)
        // The swipe layout is passed to the base class, which calls getRefreshData and
        // getLoadMoreData.
        setSwipeLayout(myacount_swipelayout)
        tvTitle.text = "电子证书"
    }

    @SuppressLint("SetTextI18n")
    override fun initMyViews() {
        // The adapter is built over the base class's dataLists, so it shows whatever updateData
        // puts there.
        adapter = object : CommonAdapter<StudyCertificateEntity.DataBean>(context, dataLists, R.layout.item_certificate_list) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: ViewHolder, item: StudyCertificateEntity.DataBean) {
                // Child views are looked up on the row's convert view each time a row is bound.
                val itemView = helper.getConvertView()
                itemView.findViewById<TextView>(R.id.tv_cert_postName).text=item.postName
                itemView.findViewById<TextView>(R.id.tv_cert_statusText).text=item.statusText
                //培训状态
                when (item.trainStatus) {
                    0->{
                        itemView.findViewById<ImageView>(R.id.tv_cert_trainStatus).setImageResource(R.mipmap.mine_cred_icon1)
                        itemView.findViewById<ImageView>(R.id.tv_cert_trainStatus).setOnClickListener {
                            showMessage(item.statusText?:"")
                        }
                    }
                    1->{
                        itemView.findViewById<ImageView>(R.id.tv_cert_trainStatus).setImageResource(R.mipmap.mine_cred_icon2)
                        itemView.findViewById<ImageView>(R.id.tv_cert_trainStatus).setOnClickListener {
                            //培训结业证
                            startActivity(Intent(context, PublicH5Activity::class.java)
                                    .putExtra("url",item.trainUrl).putExtra("title","培训结业证"))
                        }
                    }
                }
                //考试状态
                when (item.examStatus) {
                    0->{
                        itemView.findViewById<ImageView>(R.id.tv_cert_examStatus).setImageResource(R.mipmap.mine_cred_icon3)
                        itemView.findViewById<ImageView>(R.id.tv_cert_examStatus).setOnClickListener {
                            showMessage(item.statusText?:"")
                        }
                    }
                    1->{
                        itemView.findViewById<ImageView>(R.id.tv_cert_examStatus).setImageResource(R.mipmap.mine_cred_icon4)
                        itemView.findViewById<ImageView>(R.id.tv_cert_examStatus).setOnClickListener {
                            //考试结业证
                            startActivity(Intent(context, PublicH5Activity::class.java)
                                    .putExtra("url",item.examUrl).putExtra("title","考试结业证"))
                        }
                    }
                }
            }
        }
        myacount_detail.adapter = adapter
    }

    /**
     * 下拉刷新
     */
    override fun getRefreshData() {
        // A pull-down reloads the whole certificate list in one request.
        getStudyCertificate()
    }

    override fun getLoadMoreData() {
        // Load-more makes no request and only stops the refresh and load indicators, so all rows
        // come from the refresh call.
        stopRefreshAndLoad()
    }

    /**
     * 电子证书列表
     * */
    private fun getStudyCertificate() {
        showProgessDialog(false)
        Api.getStudyCertificate(object : Cback<StudyCertificateEntity> {
            override fun onSuccess(data: StudyCertificateEntity) {
                runOnUiThread(object : Runnable {
                    @SuppressLint("SetTextI18n")
                    override fun run() {
                        dialogCancel()
                        stopRefreshAndLoad()
                        val dataBean = data.data//获取证书列表
                        // A null or empty list skips updateData, so rows already in the adapter
                        // stay, with the no-data layout shown over them.
                        if (dataBean != null && dataBean.size > 0) {
                            updateData(dataBean)
                            layout_no_data.visibility = View.GONE
                        } else {
                            // 当前没有电子证书！
                            layout_no_data.visibility = View.VISIBLE
                        }
                    }
                })
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        dialogCancel()
                        stopRefreshAndLoad()
                        // On error the no-data layout is shown as well and the list is left as it
                        // was.
                        layout_no_data.visibility = View.VISIBLE
                        showErrMsg(errCode,errorDesc)
                    }
                })
            }
        })
    }
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> {
                finish()
            }
        }
    }

}
