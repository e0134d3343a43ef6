package com.jalsarix.foodsafe.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.adapter.MainAdapter
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.UpdateDialog
import com.jalsarix.foodsafe.entity.MessageCountEntity
import com.jalsarix.foodsafe.entity.UpdateEntity
import com.jalsarix.foodsafe.fragment.HomeFragment
import com.jalsarix.foodsafe.fragment.MineFragment
import com.jalsarix.foodsafe.fragment.XiaoxiFragment
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CommonUtils
import com.jalsarix.foodsafe.utils.Utils
import kotlinx.android.synthetic.main.activity_main.*
import q.rorbin.badgeview.QBadgeView

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {


    private var mExitTime: Long = 0
    var qBadgeView: QBadgeView? = null
    private val fragments = ArrayList<Fragment>()
    override fun clickButton(v: View) {

    }

    override fun initViews() {
        setContentView(R.layout.activity_main)
        setWindowImmersiveState(this)
        initViewPager()
        setDefaultFragment()
        messageCount()

        LiveEventBus.get<Any>("refreshMessageCount").observe(this, Observer {

            messageCount()

        })

    }

    override fun onResume() {
        super.onResume()
        checkVersion()
    }



    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val page = intent?.getStringExtra("page") ?: ""
        Log.v("++++page", "" + page)
        if (page == "1") {
            setDefaultFragment()
        }
    }

    private fun setWindowImmersiveState(activity: Activity) {
        //默认请求权限
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS
                ),
                123
            )
        }
        if (Build.VERSION.SDK_INT < 21) {
            return
        }
        val window = activity.window
        //取消设置Window半透明的Flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView

        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE


        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        //设置状态栏颜色
        window.statusBarColor = Color.TRANSPARENT


    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        //viewpager position切换
        when (checkedId) {
            R.id.tab_rbo_home -> {
                main_viewpager.setCurrentItem(0)
            }
            R.id.tab_rbo_jl -> {
                main_viewpager.setCurrentItem(1)
            }
            R.id.tab_rbo_mine -> {
                main_viewpager.setCurrentItem(2)
            }
        }
        messageCount()
    }

    /**
     * 设置默认的
     */
    private fun setDefaultFragment() {
        main_viewpager.setCurrentItem(0)
        main_radio_group.check(R.id.tab_rbo_home)
    }

    /**
     * 初始化viewpager
     */
    private fun initViewPager() {


            fragments.add(HomeFragment())
            fragments.add(XiaoxiFragment())
            fragments.add(MineFragment())

        main_viewpager.setNoScroll(true)
        main_radio_group.setOnCheckedChangeListener(this)

        main_viewpager.offscreenPageLimit = 2
        val mAdapter = MainAdapter(supportFragmentManager, fragments)

        main_viewpager.adapter = mAdapter

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showMessage("再按一次退出程序" + resources.getString(R.string.app_name))
                mExitTime = System.currentTimeMillis()
            } else {
                System.exit(0)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun checkVersion() {

        if (!CommonUtils.loadToken()) {

            return
        }

        Api.versionCheck("2", object : Cback<UpdateEntity> {
            override fun onSuccess(data: UpdateEntity) {

                runOnUiThread {
                    var bean = data.data
                    if (bean != null) {
                        val currentVersion = Utils.getVersion(context)
                        val version = bean.version
                        val force = bean.force
                        val desc = bean.explain
                        val downloadUrl = bean.url


                        if (currentVersion < version) {
                            if (force != null) {
                                try {
                                    var updateDialog = UpdateDialog()
                                    updateDialog.force = force
                                    updateDialog.content = desc
                                    updateDialog.resp = (ResponseListener {
                                        if (it) {
                                            val uri = Uri.parse(downloadUrl)
                                            val intent = Intent(Intent.ACTION_VIEW, uri)
                                            startActivity(intent)
                                        }
                                    })
                                    updateDialog.show(fragmentManager, "")

                                } catch (e: Exception) {

                                }
                            }
                        }
                    }

                }

            }

            override fun onErr(errCode: String, errorDesc: String) {
                this@MainActivity.showErrMsg(errCode, errorDesc)
            }
        })
    }

    private fun messageCount() {

        if (!CommonUtils.loadToken()) {

            return
        }
        Api.messageCount(object : Cback<MessageCountEntity> {
            override fun onSuccess(data: MessageCountEntity) {
                runOnUiThread {
                    if (qBadgeView == null) {
                        qBadgeView = QBadgeView(context)
                        qBadgeView?.setBadgeTextSize(7f, true)
                        qBadgeView?.setBadgeGravity(Gravity.START or Gravity.TOP)
                        qBadgeView?.bindTarget(findViewById(R.id.v_main))
                    }

                    qBadgeView?.setBadgeNumber(data.data.unread)

                }

            }

            override fun onErr(errCode: String, errorDesc: String) {
                this@MainActivity.showErrMsg(errCode, errorDesc)
            }
        })
    }
}
