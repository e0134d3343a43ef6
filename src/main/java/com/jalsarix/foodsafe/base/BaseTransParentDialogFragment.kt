/*
 * Base for dialog fragments that show a subclass-built view in a centred, title-less window with a
 * transparent background. onCreateView passes the inflater to initViews, which must set v. onStart
 * then sizes the window to 80% of the screen width and to the height from getCustomHeight, and
 * onResume centres it.
 */
package com.jalsarix.foodsafe.base

import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.utils.ScreenUtil

/**
 * 透明对话框
 */
abstract class BaseTransParentDialogFragment : DialogFragment() {

    protected lateinit var inflater: LayoutInflater

    lateinit var v: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.inflater = inflater
        // initViews must assign v here, because returning an unassigned lateinit v throws.
        initViews()
        return this.v
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created.
        setStyle(0, R.style.dialogStyle)
    }

    override fun onResume() {
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        super.onResume()
    }

    override fun getContext(): Context {
        return activity
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives 864 px, since toInt drops any fraction.
        dialog.window!!.setLayout((ScreenUtil.getScreenWidth(activity) * 0.8).toInt(), getCustomHeight())
        this.dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
    }

    protected fun showMsg(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    abstract fun getCustomHeight(): Int

    protected abstract fun initViews()
}
