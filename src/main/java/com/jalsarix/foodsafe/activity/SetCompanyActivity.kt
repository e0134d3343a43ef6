/*
 * Shows the user's company, taken from the "companyStr" extra, and its status from the "type"
 * extra. It also offers to end the relationship. The relieve button opens a confirmation dialog,
 * and only its listener calls relieve, which sends getRelieve with finishCallback handling the
 * reply. Any type other than "1" or "2", a missing one included, leaves the status text blank.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.base.finishCallback
import com.jalsarix.foodsafe.dialog.ComToastDialog
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api
import kotlinx.android.synthetic.main.activity_set_company.*
import kotlinx.android.synthetic.main.title_bar.*

/**
 * 所在单位：显示企业和状态（type "1" 申请中，"2" 已加入），可解除
 */
class SetCompanyActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_set_company)
        tvTitle.text = "所在单位"
        tv_company_name.text = intent.getStringExtra("companyStr")
        tv_company_status.text = when (intent.getStringExtra("type")) {
            "1" -> "申请审核中"
            "2" -> "已加入"
            else -> ""
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.tv_company_relieve -> {
                val dialog = ComToastDialog.newInstance("确定解除与该企业的关系吗")
                dialog.rsp = ResponseListener { relieve() }
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    private fun relieve() {
        showProgessDialog(false)
        // No company id is passed; the request carries only the callback.
        Api.getRelieve(finishCallback())
    }
}
