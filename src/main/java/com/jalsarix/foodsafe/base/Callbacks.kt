/*
 * Builds Cback objects for two common kinds of reply, so screens need not repeat the same
 * teardown. Every body runs on the UI thread through runOnUiThread, and each one closes the
 * loading dialog first, on success and on error alike.
 */
package com.jalsarix.foodsafe.base

import android.view.View
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.interfaces.Cback

/**
 * 一次取完的列表接口的回调：回到主线程关掉加载框、停止刷新，把 items 取出的数据放进列表，
 * 列表为空时显示 noData；出错时提示错误信息。
 */
fun <T, E> BaseSwipeCommonActivity<T>.listCallback(noData: View, items: (E) -> List<T>?) = object : Cback<E> {
    override fun onSuccess(data: E) = runOnUiThread {
        dialogCancel()
        stopRefreshAndLoad()
        updateData(items(data) ?: emptyList())
        // Reads adapter.isEmpty after updateData has notified the adapter, so the adapter must
        // already be set through setAdapter.
        noData.visibility = if (adapter.isEmpty) View.VISIBLE else View.GONE
    }

    override fun onErr(errCode: String, errorDesc: String) = runOnUiThread {
        dialogCancel()
        stopRefreshAndLoad()
        showErrMsg(errCode, errorDesc)
    }
}

/**
 * 提交后就关闭界面的接口的回调：回到主线程关掉加载框，成功时提示 msg 并关闭，出错时提示错误信息。
 */
fun BaseActivity.finishCallback() = object : Cback<BaseEntity> {
    override fun onSuccess(data: BaseEntity) = runOnUiThread {
        dialogCancel()
        showMessage(data.msg ?: "")
        // The screen closes only on success. On error it stays open and shows the message.
        finish()
    }

    override fun onErr(errCode: String, errorDesc: String) = runOnUiThread {
        dialogCancel()
        showErrMsg(errCode, errorDesc)
    }
}
