package com.ralterio.meeting.home.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.ralterio.meeting.home.R

/**
 * 用途：导航按钮
 */
class NavButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    /**
     * Set only by setNavItem. Reading either property before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mClx: Class<*>
    lateinit var mTag: String
    var mFragment: Fragment? = null
    init {
        // Attaching to this view lets the findViewById calls below find the icon and title.
        LayoutInflater.from(context).inflate(R.layout.layout_nav_item, this, true)
    }
    fun setNavItem(@DrawableRes iconRid: Int, @StringRes titleRid: Int, clx: Class<*>) {
        findViewById<ImageView>(R.id.nav_iv_icon).setImageResource(iconRid)
        findViewById<TextView>(R.id.nav_tv_title).setText(titleRid)
        mClx = clx
        // Every button built for the same class gets the same tag.
        mTag = clx.name
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Passing the state down lets the icon and title selectors follow the button.
        findViewById<ImageView>(R.id.nav_iv_icon).isSelected = selected
        findViewById<TextView>(R.id.nav_tv_title).isSelected = selected
    }
}
