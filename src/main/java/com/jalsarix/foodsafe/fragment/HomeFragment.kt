/*
 * Home screen fragment: a news list under a header that holds an image banner and shortcut tiles.
 * initMyViews starts the banner request, asks for missing permissions, inflates the header and
 * attaches the list adapter. Pull-to-refresh goes through getRefreshData into loadDataTask, which
 * appends one page of news to the base class's dataLists. When the banner request succeeds, its
 * callback fills images and calls initHeader, which wires the tiles to onClick and starts the
 * banner. onStart and onStop read headerView, so they depend on initMyViews having assigned it
 * first.
 */
package com.jalsarix.foodsafe.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.activity.CuoTiLianXiActivity
import com.jalsarix.foodsafe.activity.LoginActivity
import com.jalsarix.foodsafe.activity.MoreDynamicListActivity
import com.jalsarix.foodsafe.activity.PublicH5Activity
import com.jalsarix.foodsafe.activity.WoYaoXueXiActivity
import com.jalsarix.foodsafe.activity.ZaiXianKaoSiActivity
import com.jalsarix.foodsafe.activity.ZhanJieLianXiActivity
import com.jalsarix.foodsafe.adapter.CommonAdapter
import com.jalsarix.foodsafe.adapter.ViewHolder
import com.jalsarix.foodsafe.base.BaseSwipeFragment
import com.jalsarix.foodsafe.entity.BannerEntity
import com.jalsarix.foodsafe.entity.NewsList
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CommonUtils
import com.jalsarix.foodsafe.utils.GlideImageLoader
import com.jalsarix.foodsafe.utils.UnicornManager
import com.jalsarix.foodsafe.utils.Utils
import com.youth.banner.Banner

class HomeFragment : BaseSwipeFragment<NewsList.DataBean>(), View.OnClickListener {

    /**
     * Assigned in initMyViews. It is read later by initHeader, onStart and onStop.
     */
    private lateinit var headerView: View
    /**
     * Collects the first_img URL of every banner entry from getBanner. initHeader hands this list
     * to the banner.
     */
    val images = ArrayList<String>()

    override fun setContentView() {
        // The layout is inflated with no parent. setV stores the view, and its swipe layout is
        // registered with the base class.
        var view = inflater.inflate(R.layout.fragment_home_page, null, false)
        setV(view)
        setSwipeLayout(view.findViewById(R.id.home_swipelayout))
    }

    override fun initArguments() {
    }

    override fun initMyViews() {
        // The banner request starts before the header is inflated. Its callback then posts to the
        // UI thread, and only after that reaches headerView.
        getBanner()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions()
        }
        headerView = inflater.inflate(R.layout.home_header, null, false)
        var listView = v.findViewById<ListView>(R.id.listview)
        // The header is added before setAdapter is called. It then scrolls as the first row of the
        // news list.
        listView.addHeaderView(headerView)
        adapter = object : CommonAdapter<NewsList.DataBean>(mContext, dataLists, R.layout.item_home_reading) {
            override fun convert(helper: ViewHolder, item: NewsList.DataBean) {
                var convertView = helper.convertView
                convertView.findViewById<TextView>(R.id.tv_home_title).text = item.title
                // For an item with view = 12, the line reads create_at, then "发布  |  12次浏览".
                convertView.findViewById<TextView>(R.id.tv_home_time).text = "${item.create_at}发布  |  ${item.view}次浏览"

                Utils.loadRoundImage(context, 4, item.first_img, R.mipmap.ic_launcher, convertView.findViewById<ImageView>(R.id.iv_home_pic));
                // Each click opens the article's url in PublicH5Activity, with the article title
                // passed as the page title.
                convertView.setOnClickListener {
                    startActivity(Intent(context, PublicH5Activity::class.java).putExtra("url", item.url).putExtra("title", item.title))
                }
            }

        }

        listView.setAdapter(adapter)
    }


    override fun getRefreshData() {
        loadDataTask()
    }

    override fun getLoadMoreData() {
        // No request is made for load-more. The refresh and load indicators are only stopped.
        stopRefreshAndLoad()
    }

    /**
     * Most tiles check for a login token first. Without a token they open LoginActivity and
     * return. Otherwise they open their target screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_kehu -> {
                UnicornManager.setOpenUnicorn(context)
            }
            R.id.layout_home_wyxx -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, WoYaoXueXiActivity::class.java))
            }
            R.id.tv_home_more -> {
                startActivity(Intent(context, MoreDynamicListActivity::class.java))
            }
            R.id.layout_zhanjie_lx -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, ZhanJieLianXiActivity::class.java))
            }
            R.id.layout_zaixian_kaosi -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                // Online and mock exams both open ZaiXianKaoSiActivity. They differ only in the
                // "type" extra: "1" here, "0" for layout_moni_kaosi.
                startActivity(Intent(context, ZaiXianKaoSiActivity::class.java).putExtra("type", "1"))
            }
            R.id.layout_moni_kaosi -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, ZaiXianKaoSiActivity::class.java).putExtra("type", "0"))
            }
            // This is the only branch that shows a prompt before sending the user to login. The
            // other branches redirect silently.
            R.id.layout_home_ljbm -> {
                if (CommonUtils.loadToken()) {
                    startActivity(Intent(context, PublicH5Activity::class.java).putExtra("url", "https://www.app.example/h5/sign-up/index.html").putExtra("title", "立即报名"))
                } else {
                    showMessage("请先登录")
                    startActivity(Intent(context, LoginActivity::class.java))
                }
            }
            R.id.layout_cuoti_lianxi -> {
                if (!CommonUtils.loadToken()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, CuoTiLianXiActivity::class.java))
            }
        }

    }

    /**
     * Autoplay is turned on while the fragment is visible and off in onStop.
     */
    override fun onStart() {
        super.onStart()
        headerView.findViewById<Banner>(R.id.home_banner).isAutoPlay(true)
    }

    override fun onStop() {
        super.onStop()
        headerView.findViewById<Banner>(R.id.home_banner).isAutoPlay(false)
    }

    private fun loadDataTask() {
        // The page number is copied into currentPage at request time. The string sent to Api is
        // the page as it was then.
        val currentPage = pageNumber
        Api.getNewsList(currentPage.toString(), object : Cback<NewsList> {
            override fun onSuccess(data: NewsList) {
                // Callbacks post their work to the UI thread. If the fragment has no activity,
                // activity is null and the whole update is skipped.
                activity?.runOnUiThread {
                    stopRefreshAndLoad()
                    if (data.getData() != null) {
                        // New items are appended to what dataLists already holds. The adapter is
                        // notified even when the response carries no data.
                        dataLists.addAll(data.getData()!!)
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }

            // On failure the indicators still stop, so the swipe layout does not stay in the
            // refreshing state.
            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    stopRefreshAndLoad()
                    showErrMsg(errCode, errorDesc)
                }
            }

        })
    }

    /**
     * 轮播图数据
     */
    private fun getBanner() {
        // The progress dialog is closed in both callbacks by dialogCancel.
        showProgessDialog(false)
        Api.getNewsSlide(object : Cback<BannerEntity> {
            override fun onSuccess(data: BannerEntity) {
                activity?.runOnUiThread {
                    dialogCancel()
                    // initHeader runs only when banner data arrives. If the request fails or
                    // returns no data, the header tiles get no click listeners and the banner is
                    // never started.
                    if (data.getData() != null) {
                        data.getData()?.forEach {
                            images.add(it.first_img)
                        }
                        initHeader()
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                activity?.runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)

                }
            }

        })
    }

    fun initHeader() {
        // Every tile and the iv_kehu icon use this fragment as their listener. onClick tells them
        // apart by view id.
        headerView.findViewById<LinearLayout>(R.id.layout_home_wyxx).setOnClickListener(this);
        headerView.findViewById<TextView>(R.id.tv_home_more).setOnClickListener(this);
        headerView.findViewById<LinearLayout>(R.id.layout_zhanjie_lx).setOnClickListener(this);
        headerView.findViewById<LinearLayout>(R.id.layout_zaixian_kaosi).setOnClickListener(this);
        headerView.findViewById<LinearLayout>(R.id.layout_home_ljbm).setOnClickListener(this);
        headerView.findViewById<LinearLayout>(R.id.layout_cuoti_lianxi).setOnClickListener(this);
        headerView.findViewById<LinearLayout>(R.id.layout_moni_kaosi).setOnClickListener(this);

        headerView.findViewById<ImageView>(R.id.iv_kehu).setOnClickListener(this);
        // The banner shows the collected images, loaded through GlideImageLoader, with a delay
        // time of 5000 between pages.
        headerView.findViewById<Banner>(R.id.home_banner)
                .setBannerStyle(6)
                .setBannerStyle(1)
                .setImages(images)
                .setDelayTime(5000)
                .setImageLoader(GlideImageLoader())
                .start()
    }


    /**
     * Only permissions that are not yet granted are added to the list. If all three are already
     * granted, nothing is requested.
     */
    private fun getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = ArrayList<String>()
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE)
            }

            if (permissions.size > 0) {
                // The request goes to the fragment's own requestPermissions with request code 1.
                requestPermissions(permissions.toTypedArray(), 1);
            }
        }
    }

}
