/*
 * Shows study-record photos full screen in a ViewPager, opening at the tapped one. The title shows
 * the position as "n/total" and updates on every page change.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.StudyRecordEntity

/**
 * 看学习记录的照片：从点的那张开始，左右滑动切换
 */
class ImageViewActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_image_view)
        @Suppress("UNCHECKED_CAST")
        val pictures = intent.getSerializableExtra("picture") as ArrayList<StudyRecordEntity.DataBean.PictureBean>
        val title = findViewById<TextView>(R.id.tvTitle)
        val pager = findViewById<ViewPager>(R.id.vp_image)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pictures.size

            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches a page to its view.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(context)
                // A failed load shows the default avatar image.
                Glide.with(context).load(pictures[position].url).error(R.mipmap.mine_touxiang_pic).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                title.text = "${position + 1}/${pictures.size}"
            }
        })
        val position = intent.getIntExtra("position", 0)
        pager.currentItem = position
        // Also set directly, because selecting the page the pager already starts on (position 0)
        // fires no page-selected event. For example, position 2 of 5 photos shows "3/5".
        title.text = "${position + 1}/${pictures.size}"
    }

    override fun clickButton(v: View) {
        if (v.id == R.id.rLeft) finish()
    }
}
