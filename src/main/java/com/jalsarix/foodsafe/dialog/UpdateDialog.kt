/*
 * Shows an update prompt that the back key or an outside touch cannot close. force, content and
 * resp must be assigned before initViews runs. With force "0", the user gets cancel and ok
 * buttons, which report false and true. Any other value shows a single button that can only report
 * true. Every button dismisses the dialog after reporting.
 */
package com.jalsarix.foodsafe.dialog

import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseTransParentDialogFragment
import com.jalsarix.foodsafe.interfaces.ResponseListener

/**
 * Function:    更新Dialog
 */
class UpdateDialog : BaseTransParentDialogFragment() {

    var content: String? = null
    var resp: ResponseListener<Boolean>? = null
    /**
     * force is compared as a string, so "1", "" or any other value except "0" forces the update.
     */
    var force: String = "0"

    override fun initViews() {

        // 不可取消
        isCancelable = false

        v = inflater.inflate(R.layout.dialog_update, null, false)

        if (force != "0") {
            v.findViewById<TextView>(R.id.force_layout).visibility = View.VISIBLE
            v.findViewById<LinearLayout>(R.id.noforce_layout).visibility = View.GONE

            v.findViewById<TextView>(R.id.force_layout).setOnClickListener {
                resp?.response(true)
                dismiss()
            }
        } else {
            v.findViewById<TextView>(R.id.force_layout).visibility = View.GONE
            v.findViewById<LinearLayout>(R.id.noforce_layout).visibility = View.VISIBLE

            v.findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
                resp?.response(false)
                dismiss()
            }
            v.findViewById<TextView>(R.id.ok_btn).setOnClickListener {
                resp?.response(true)
                dismiss()
            }
        }

        // Null or empty content leaves the layout's own text in place; otherwise the content is
        // rendered as HTML markup.
        content?.let {
            if (it.isEmpty()) {
                return@let
            }
            v.findViewById<TextView>(R.id.content_tv).text = Html.fromHtml(it)
        }
    }

    override fun getCustomHeight() = WindowManager.LayoutParams.WRAP_CONTENT
}
