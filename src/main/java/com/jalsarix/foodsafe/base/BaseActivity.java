/*
 * Screens that extend this class get a creation hook, one loading dialog that is reused across
 * calls, and toast messages. onCreate sets context before initViews runs, so setup code in a
 * subclass can already use it. The dialog is built on its first show and kept in a field. Later
 * shows and dismisses act on that same instance, and onDestroy dismisses it if it exists.
 */
package com.jalsarix.foodsafe.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsarix.foodsafe.utils.T;

/**
 * 界面基类：onCreate 调 initViews()，布局里 android:onClick="clickButton" 的点击都到 clickButton。
 * 对话框和提示可在任意线程调用，都转到主线程执行。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** 当前界面本身 */
    public Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initViews();
    }

    protected abstract void initViews();

    /**
     * Empty by default, so a layout click does nothing until a subclass overrides this method.
     */
    public void clickButton(View v) {
    }

    public Context getContext() {
        return context;
    }

    public void showProgessDialog(final boolean cancelable) {
        runOnUiThread(() -> {
            // If the screen is already finishing, nothing is shown, because its window is about to
            // go away.
            if (isFinishing()) return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("加载中...");
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        });
    }

    public void dialogCancel() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        });
    }

    public void showMessage(final String msg) {
        runOnUiThread(() -> T.showShort(this, msg));
    }

    /** 服务端错误码不改变处理，只提示错误信息 */
    public void showErrMsg(String code, String msg) {
        showMessage(msg);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }
}
