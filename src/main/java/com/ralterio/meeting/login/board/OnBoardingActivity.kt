/*
 * Runs a three-page swipe intro shown before login: a ViewPager of background images, with a
 * title, a summary and three indicator dots that follow the page. Opening it clears the
 * global_showboard flag. Both login buttons route to one of two login screens depending on
 * new_show_server_tips and then finish this activity. On pages 1 and 2 only one of the buttons is
 * visible. Back sends the task to the background instead of closing it.
 */
package com.ralterio.meeting.login.board

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import app.common.DebouncedClickListener
import app.common.KeyValueStore
import com.alibaba.android.arouter.launcher.ARouter
import app.ui.BaseView
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.login.R
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/login/boardactivity")
class OnBoardingActivity : BaseActivity<BaseView,BasePresenter<BaseView>>(), ViewPager.OnPageChangeListener {

    /**
     * Order and size of this array set the page order and count, and onPageScrolled assumes
     * exactly three pages.
     */
    val backgrounds = arrayOf(
            R.drawable.startup_bg_one,
            R.drawable.startup_bg_two,
            R.drawable.startup_bg_three
    )

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListeners() {
        ImmersionBar.with(this)
            .apply {
                statusBarDarkFont(true, 0.0f)
                transparentStatusBar()
                init()
            }

        // Written as soon as the listeners are set up, before the user presses either button.
        KeyValueStore.instance.putBoolean("global_showboard",false)

        findViewById<TextView>(R.id.tv_go_login).setOnClickListener(DebouncedClickListener{
            // With the default false, a store that never saved this key sends the user to the tips
            // screen.
            if (KeyValueStore.instance.getBoolean("new_show_server_tips",false)) {
                ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation()
            }else{
                ARouter.getInstance().build("/login/firstloadtipsactivity").navigation()
            }

            finish()
        })

        findViewById<TextView>(R.id.tv_three_login).setOnClickListener(DebouncedClickListener{
            if (KeyValueStore.instance.getBoolean("new_show_server_tips",false)) {
                ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation()
            }else{
                ARouter.getInstance().build("/login/firstloadtipsactivity").navigation()
            }
            finish()
        })

        // The adapter is set first, and the same ViewPager then gets this activity as its page
        // listener.
        findViewById<ViewPager>(R.id.vp_load)
            .apply {
                this.adapter = BannerAdapter()
            }
            .addOnPageChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_onboarding
    }

    /**
     * Each page is a bare View with only a background, so there are no child views to bind.
     */
    inner class BannerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return backgrounds.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = View(container.context)
            // position runs from 0 to 2, because getCount returns backgrounds.size.
            page.setBackgroundResource(backgrounds[position])
            container.addView(page)
            return page
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The page View itself serves as the key object returned by instantiateItem, so
            // identity comparison is enough.
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    override fun createPresenter(): BasePresenter<BaseView>? {
        return BasePresenter()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * All page-dependent UI is driven here, because onPageSelected is empty. position is the
     * leftmost visible page, so when swiping back the texts switch as the drag starts, and when
     * swiping forward they switch once the next page fills the screen.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (position) {
            // Button visibility is not touched on page 0. Returning here from page 2 leaves
            // tv_three_login visible and tv_go_login hidden.
            0 -> {
                findViewById<TextView>(R.id.tv_title_page).text = resources.getString(R.string.str_start_title_one)
                findViewById<TextView>(R.id.tv_title_second).text = resources.getString(R.string.str_start_summary_one)
                findViewById<ImageView>(R.id.iv_indicator_1).setImageResource(R.drawable.bg_shape_indicator_checked)
                findViewById<ImageView>(R.id.iv_indicator_2).setImageResource(R.drawable.bg_shape_indicator_unchecked)
                findViewById<ImageView>(R.id.iv_indicator_3).setImageResource(R.drawable.bg_shape_indicator_unchecked)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_go_login).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_three_login).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_page).text = resources.getString(R.string.str_start_title_two)
                findViewById<TextView>(R.id.tv_title_second).text = resources.getString(R.string.str_start_summary_two)
                findViewById<ImageView>(R.id.iv_indicator_1).setImageResource(R.drawable.bg_shape_indicator_unchecked)
                findViewById<ImageView>(R.id.iv_indicator_2).setImageResource(R.drawable.bg_shape_indicator_checked)
                findViewById<ImageView>(R.id.iv_indicator_3).setImageResource(R.drawable.bg_shape_indicator_unchecked)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_go_login).visibility = View.GONE
                findViewById<TextView>(R.id.tv_three_login).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_page).text = resources.getString(R.string.str_start_title_three)
                findViewById<TextView>(R.id.tv_title_second).text = resources.getString(R.string.str_start_summary_three)
                findViewById<ImageView>(R.id.iv_indicator_1).setImageResource(R.drawable.bg_shape_indicator_unchecked)
                findViewById<ImageView>(R.id.iv_indicator_2).setImageResource(R.drawable.bg_shape_indicator_unchecked)
                findViewById<ImageView>(R.id.iv_indicator_3).setImageResource(R.drawable.bg_shape_indicator_checked)
            }
        }
    }

    override fun onPageSelected(position: Int) {}

    override fun onBackPressed() {
        // Moving the task back keeps this activity alive instead of finishing it, so back cannot
        // return to an earlier screen from here.
        moveTaskToBack(true)
    }
}
