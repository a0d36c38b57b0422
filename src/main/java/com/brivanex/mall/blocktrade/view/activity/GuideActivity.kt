/*
 * Shows a swipeable three-image introduction and records the installed version code in shared
 * preferences. Tapping either the skip text or the bottom button opens HomeActivity.
 * MyPagerAdapter builds one ImageView per entry of images. The page-change listener brings the
 * button back to its resting place only on the last page, and pushes it down by
 * ScreenUtil.toDp(300) on every other page.
 */
package com.brivanex.mall.blocktrade.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitButton
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.dratetra.mall.common.utils.Utils

//引导页面
class GuideActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var gotoBtn: BiscuitButton
    private lateinit var jumpBtn: BiscuitTextView
    private lateinit var viewPager: ViewPager
    private val images = arrayOf(R.mipmap.img_guide_1, R.mipmap.img_guide_2, R.mipmap.img_guide_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_guide)
        initView()
        // Writes the installed version code under versionCode in APP_LOGIN_INFO each time the
        // guide is created; apply saves it asynchronously.
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        val sp = getSharedPreferences("APP_LOGIN_INFO", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt("versionCode", versionCode)
        editor.apply()
    }

    private fun initView() {
        jumpBtn = findViewById(R.id.btn_jump)
        viewPager = findViewById(R.id.viewPager)
        gotoBtn = findViewById(R.id.btn_goto)
        // Starts the button at the same downward offset used in onPageSelected, so it only sits in
        // place once the last page is selected.
        gotoBtn.setTranslationY(ScreenUtil.toDp(300))

        viewPager.setAdapter(MyPagerAdapter())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // With three images the last index is 2; selecting index 1 or 0 again slides the
                // button back down.
                if (position == images.size - 1) {
                    gotoBtn.animate().translationY(0f).start()
                } else {
                    gotoBtn.animate().translationY(ScreenUtil.toDp(300)).start()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        jumpBtn.setOnClickListener(this)
        gotoBtn.setOnClickListener(this)

        // Width over height below 0.55 marks a tall screen, which gets a 50 dp bottom margin. For
        // example, 1080x2340 gives about 0.46 and takes the margin, while 1080x1920 gives 0.5625
        // and keeps the layout's margin.
        if (ScreenUtil.getScreenWidth() / ScreenUtil.getScreenHeight().toFloat() < 0.55f) {
            val layoutParams = gotoBtn.getLayoutParams() as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = ScreenUtil.dp(50)
        }
    }

    override fun onClick(v: View?) {
        // Both clickable views share this handler; finishing the guide means Back from
        // HomeActivity does not return here.
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    private inner class MyPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return images.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page object is the ImageView itself, so an equality check is enough.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val iv = ImageView(container.getContext())
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP)
            iv.setImageResource(images[position])
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return iv
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
