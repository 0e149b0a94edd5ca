/*
 * Activity at the ARouter path "/base/permissionDialog" that tells the user camera or microphone
 * access is missing. onCreate sets the layout, lets ARouter inject title, picks the message from
 * the current permission state and wires both buttons. Views come through findCachedView, which
 * memoizes lookups in viewCache, and ClickListener either closes the dialog or opens settings.
 */
package com.ralterio.meeting.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.R

import app.common.ActivityUtil
import pub.devrel.easypermissions.EasyPermissions

import java.util.HashMap

import kotlin.jvm.JvmField

@Route(path = "/base/permissionDialog")
class PermissionDialog : AppCompatActivity() {

    /**
     * inject overwrites this with the "intent_title" extra, which is null when the extra is
     * absent.
     */
    @Autowired(name = "intent_title")
    @JvmField
    var title: String? = ""

    override fun finish() {
        super.finish()
        // Runs after super.finish so the popup animations apply to this exit.
        overridePendingTransition(R.anim.popup_show, R.anim.popup_hide)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置对话框布局
        setContentView(R.layout.dialog_permission)
        //ARouter
        ARouter.getInstance().inject(this)
        //提示内容
        val content = if (!EasyPermissions.hasPermissions(this, "android.permission.CAMERA") && EasyPermissions.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            // Camera denied while the microphone is granted.
            getString(R.string.base_str_no_camera_permission)
        } else if (!EasyPermissions.hasPermissions(this, "android.permission.RECORD_AUDIO") && EasyPermissions.hasPermissions(this, "android.permission.CAMERA")) {
            getString(R.string.base_str_no_mic_permission)
        } else {
            // Reached when both are denied, and also when both are granted.
            getString(R.string.base_str_no_camera_mic_permission)
        }

        // The non-null cast throws if tv_msg is absent, while the nullable casts below let a
        // missing button be skipped.
        val tvMsg = findCachedView(R.id.tv_msg) as TextView
        tvMsg.text = content

        val tvTitle = findCachedView(R.id.tv_title) as TextView
        tvTitle.text = title

        val tvLeft = findCachedView(R.id.tv_left) as TextView?
        tvLeft?.setOnClickListener(ClickListener(0, this))

        val tvRight = findCachedView(R.id.tv_right) as TextView?
        tvRight?.setOnClickListener(ClickListener(1, this))

    }


    /**
     * Created on the first lookup and stores null for ids that are not found.
     */
    @JvmField
    var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // A cached null is looked up again, since get cannot tell it from a miss.
        if (view == null)
            run {
                view = findViewById(id)
                viewCache?.put(id, view)
            }
        return view
    }

    /**
     * target is cast to PermissionDialog on each click, and any index other than 0 or 1 throws
     * NullPointerException.
     */
    class ClickListener(val index: Int, val target: Any) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (index) {
                0 -> (target as PermissionDialog).finish()
                1 -> ActivityUtil.openSettings(target as PermissionDialog)
                else -> throw NullPointerException()
            }
        }

    }


}
