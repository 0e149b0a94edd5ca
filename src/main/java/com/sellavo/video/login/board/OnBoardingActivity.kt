/*
 * Shows an onboarding screen of three swipeable background images with a title, a summary, three
 * indicator dots and login buttons. initData clears the "global_showboard" preference, wires both
 * buttons to the same navigation, sets the adapter and adds this activity to the pager's V list.
 * The three-argument a override picks texts, dots and the visible button from the page position.
 * Back moves the task to the background instead of closing the screen.
 */
package com.sellavo.video.login.board

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.router.core.launch.startActivity
import app.shared.core.common.mvp.BasePresenter
import app.shared.core.common.mvp.BaseView
import app.shared.core.common.util.PrefsHelper
import app.shared.core.common.util.SafeClickListener
import b.i.a.h_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.login.R

@Route(path = "/login/boardactivity")
class OnBoardingActivity : BaseActivity<BaseView, BasePresenter<BaseView>>(), ViewPager.i_2 {

    override fun getLayoutId(): Int = R.layout.activity_onboarding
    override fun initViews() {}
    override fun createPresenter(): BasePresenter<BaseView>? = BasePresenter()
    override fun initListeners() {
    }

    /**
     * The array order sets the page order, and its size of 3 sets the page count, matching
     * positions 0 to 2 handled in a.
     */
    private var backgroundIds = arrayOf(
        R.drawable.startup_bg_one,
        R.drawable.startup_bg_two,
        R.drawable.startup_bg_three
    )

    override fun initData() {
        val immersionBar = h_2.e(this)
        immersionBar.a(true, 0.2f)
        immersionBar.f()
        immersionBar.c()
        // Written false as soon as the screen opens, before any button is tapped.
        PrefsHelper.setBoolean("global_showboard", false)
        findViewById<TextView>(R.id.tv_go_login).setOnClickListener(
            SafeClickListener {
                // When "show_server_tips" is true the login route opens; when it is false or
                // unset, the first-load tips route opens. Either way the activity finishes, so
                // this screen leaves the back stack.
                if (PrefsHelper.getBoolean("show_server_tips", false)) {
                    startActivity("/login/loginactivity")
                } else {
                    startActivity("/login/firstloadtipsactivity")
                }
                finish()
            }
        )

        // Behaves the same as tv_go_login; page 2 shows this button in place of that one.
        findViewById<TextView>(R.id.tv_three_login).setOnClickListener(
            SafeClickListener {
                if (PrefsHelper.getBoolean("show_server_tips", false)) {
                    startActivity("/login/loginactivity")
                } else {
                    startActivity("/login/firstloadtipsactivity")
                }
                finish()
            }
        )

        findViewById<ViewPager>(R.id.vp_load).setAdapter(OnBoardingPagerAdapter())
        // register this activity as a page change listener of the pager
        val pager = findViewById<ViewPager>(R.id.vp_load)
        // The list is created on first use so the add below cannot hit null.
        if (pager.V == null) {
            pager.V = ArrayList()
        }
        pager.V.add(this)

    }

    inner class OnBoardingPagerAdapter : h.u.a.a() {
        override fun a(): Int = backgroundIds.size
        /**
         * Each page is a new CENTER_CROP ImageView added to the container and returned as its
         * item, which the identity check and the removal below rely on.
         */
        override fun a(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageResource(backgroundIds[position])
            container.addView(imageView)
            return imageView
        }
        override fun a(view: View, item: Any): Boolean = view === item
        override fun a(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

    }

    override fun onBackPressed() {
        // The whole task moves to the background, and the onboarding screen is never finished by
        // back.
        moveTaskToBack(true);
    }

    /**
     * Only position is used, and offset is ignored. Page 0 leaves the button visibility as the
     * last visit to page 1 or 2 set it, or as the layout defines it. Positions outside 0 to 2
     * change nothing.
     */
    override fun a(position: Int, offset: Float, offsetPixels: Int) {
        when(position){
            0->{
                findViewById<TextView>(R.id.tv_title_page).text = resources.getString(R.string.str_start_title_one)
                findViewById<TextView>(R.id.tv_title_second).text = resources.getString(R.string.str_start_summary_one)
                findViewById<ImageView>(R.id.iv_indicator_1)
                    .setImageResource(R.drawable.bg_shape_indicator_checked)
                findViewById<ImageView>(R.id.iv_indicator_2)
                    .setImageResource(R.drawable.bg_shape_indicator_unchecked)
                findViewById<ImageView>(R.id.iv_indicator_3)
                    .setImageResource(R.drawable.bg_shape_indicator_unchecked)
            }
            1->{
                findViewById<TextView>(R.id.tv_go_login).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_three_login).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_page).text = resources.getString(R.string.str_start_title_two)
                findViewById<TextView>(R.id.tv_title_second).text = resources.getString(R.string.str_start_summary_two)
                findViewById<ImageView>(R.id.iv_indicator_1)
                    .setImageResource(R.drawable.bg_shape_indicator_unchecked)
                findViewById<ImageView>(R.id.iv_indicator_2)
                    .setImageResource(R.drawable.bg_shape_indicator_checked)
                findViewById<ImageView>(R.id.iv_indicator_3)
                    .setImageResource(R.drawable.bg_shape_indicator_unchecked)
            }
            2->{
                findViewById<TextView>(R.id.tv_go_login).visibility = View.GONE
                findViewById<TextView>(R.id.tv_three_login).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_page).text = resources.getString(R.string.str_start_title_three)
                findViewById<TextView>(R.id.tv_title_second).text = resources.getString(R.string.str_start_summary_three)
                findViewById<ImageView>(R.id.iv_indicator_1)
                    .setImageResource(R.drawable.bg_shape_indicator_unchecked)
                findViewById<ImageView>(R.id.iv_indicator_2)
                    .setImageResource(R.drawable.bg_shape_indicator_unchecked)
                findViewById<ImageView>(R.id.iv_indicator_3)
                    .setImageResource(R.drawable.bg_shape_indicator_checked)
            }
        }

    }

    /**
     * The other two callbacks do nothing.
     */
    override fun b(value: Int) {}
    override fun c(value: Int) {}

}
