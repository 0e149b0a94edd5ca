/*
 * Builds a meeting reservation with a ReservationPresenter that holds the begin time, the
 * appointInfo flags and the member list. initListeners fills in defaults: the begin time 30
 * minutes ahead, all media flags on and the logged-in user as the first member. It also builds the
 * time and duration pickers and copies the cached room's subject and id. injectView wires the
 * click and switch listeners by integer code, and the commit handler checks the title and password
 * before calling appointRoom. Chosen members and the description return through onActivityResult,
 * and the presenter reports back through setRoomCapcity, showCapital and finishPage.
 */
package com.sellavo.video.meeting.reservation

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.core.module.common.room.RoomInfoCache
import app.core.module.common.util.DateUtils
import app.core.module.common.util.ErrorHandler
import app.core.module.common.util.PrefsHelper
import app.core.module.common.util.SafeClickListener
import app.core.module.meeting.reserve.HourMinuteAdapter
import app.core.module.meeting.reserve.ReservationPresenter
import app.core.module.meeting.reserve.ReservationView
import app.core.module.meeting.reserve.TimePickerDialog
import app.core.module.meeting.reserve.TimeSelectListener
import b.d.a.b.a
import b.d.a.d.e
import b.i.a.h_2
import support.ui.kit.common.option.OptionUtils

import cn.meldenia.netprotocol.JNIOrgMemberInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.meeting.R

import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 预约会议设置页
 */
@Route(path = "/meet/reservationactivity")
class ReservationActivity : BaseActivity(), ReservationView {

    // 登录用户账号
    val loginAccount = PrefsHelper.getString("login_account", "")

    // 登录用户会议能力
    val roomCapacity = PrefsHelper.getInt("login_random_room_capacity")

    // 选择会议时间
    var timePicker: TimePickerDialog? = null

    // 选择会议时长
    var optionsPicker: e<String>? = null

    // 更多设置是否展开
    var moreExpanded = false

    // 是否开启会议密码
    var pwdEnabled = false

    /**
     * Every later cast uses the nullable form `as ReservationPresenter?` with safe calls, so a
     * null presenter skips the block instead of throwing.
     */
    override fun createPresenter() = ReservationPresenter()

    override fun getLayoutId() = R.layout.activity_reservation_meeting

    override fun initViews() {
    }

    override fun finishPage() {
        // finish runs through runOnUiThread, so this view callback still works when it is invoked
        // from a background thread.
        runOnUiThread { finish() }
    }

    override fun initListeners() {
        // 设置主题
        val edtTheme = findViewById<EditText>(R.id.edt_room_title)
        // The title defaults to a formatted string built around the stored nickname, with an empty
        // nickname as the fallback.
        edtTheme.setText(resources.getString(R.string.str_who_appoint_room, PrefsHelper.getString("login_nick_name", "")))
        val tvCapacity = findViewById<TextView>(R.id.tv_room_capacity)
        tvCapacity.text = resources.getString(R.string.str_room_capacity_with_num, roomCapacity)
        (presenter as ReservationPresenter?)?.let {
            // 默认开始时间为半小时后
            val c = Calendar.getInstance()
            // Example: at 09:45 the begin time becomes 10:15, kept in MM-dd HH:mm form with no
            // year.
            c.add(Calendar.MINUTE, 30)
            it.beginTime = DateUtils.formatDate(c.time, "MM-dd HH:mm")
            it.appointInfo.apply {
                // All four audio/video flags and auto call start true; the switches wired in
                // injectView overwrite them as the user toggles.
                moderatorVideoStatus = true
                moderatorMicStatus = true
                participantVideoStatus = true
                participantMicStatus = true
                autoCall = true
                desc = ""
            }
        }
        findViewById<TextView>(R.id.tv_room_time)?.text =
            DateUtils.formatDate(System.currentTimeMillis() + 30 * 60 * 1000, "MM-dd HH:mm")
        findViewById<TextView>(R.id.tv_room_all_time)?.text =
            "1${resources.getString(R.string.str_hours)}0${resources.getString(R.string.str_minutes)}"
        // The logged-in user goes in as the first member, with the account used as both account
        // and uuid, so the count starts at 1 and one avatar shows.
        val jniOrgMemberInfo = JNIOrgMemberInfo()
        jniOrgMemberInfo.name = PrefsHelper.getString("login_nick_name", "")
        jniOrgMemberInfo.account = loginAccount
        jniOrgMemberInfo.uuid = loginAccount
        (presenter as ReservationPresenter?)?.members?.add(jniOrgMemberInfo)
        findViewById<TextView>(R.id.tv_room_reser_capital).text =
            resources.getString(R.string.str_person_number, (presenter as ReservationPresenter?)?.members?.size)
        refreshPersonImages()
        findViewById<ImageView>(R.id.iv_clear_theme).setOnClickListener { edtTheme.setText("") }
        edtTheme.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(R.id.iv_clear_theme).visibility =
                    if (s.toString().trim().isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // The time picker reports the chosen time back through a TimeSelectListener that holds
        // this activity.
        timePicker = TimePickerDialog().apply {
            listener = TimeSelectListener(this@ReservationActivity)
        }
        val hourList = OptionUtils.getOptionHours()
        val minuteList = OptionUtils.getOptionMinute()
        // The same hour and minute lists go into this adapter and into the picker's option data
        // below.
        val adapter = HourMinuteAdapter(this, hourList, minuteList)
        val options = a(1)
        options.t = this
        options.a = adapter
        options.P = 5
        val hourLabel = resources.getString(R.string.str_hour)
        val minuteLabel = resources.getString(R.string.str_minute)
        options.e = hourLabel
        options.f = minuteLabel
        options.g = ""
        // Every option field is set before the picker is constructed from the options object.
        optionsPicker = e<String>(options)
        optionsPicker?.a(hourList, minuteList, null)
        optionsPicker?.let {
            it.e.h = 2
            it.e.i = 0
            it.e.j = 1
            it.e()
        }
        // 开始请求
        (presenter as ReservationPresenter?)?.let {
            // Room settings are requested, then the subject and room id are copied from the cached
            // room info into the reservation.
            it.getRoomSetting()
            val roomInfo = RoomInfoCache.getCachedRoomInfo()
            val appointInfo = it.appointInfo
            appointInfo?.roomInfo?.subject = roomInfo?.subject
            appointInfo?.roomInfo?.roomId = roomInfo?.roomId
        }
        //显示随机生成的会议号
        findViewById<TextView>(R.id.tv_meeting_num_random).visibility = View.VISIBLE
        // Shows the room id just copied from the cache; if the cache has none the value is null
        // and the text shows empty.
        findViewById<TextView>(R.id.tv_meeting_num_random).text =
            (presenter as ReservationPresenter?)?.appointInfo?.roomInfo?.roomId
    }

    override fun setRoomCapcity(capacity: Int) {
        // The update runs on the main dispatcher, so it also works when it is called off the UI
        // thread. It replaces the formatted capacity text from initListeners with the bare number.
        MainScope().launch {
            findViewById<TextView>(R.id.tv_room_capacity).text = "$capacity"
        }
    }

    /**
     * Writes the text without switching threads, since onActivityResult calls it on the UI thread.
     * It then redraws the avatars so they match the new member list.
     */
    override fun showCapital(capital: String) {
        findViewById<TextView>(R.id.tv_room_reser_capital).text = capital
        refreshPersonImages()
    }

    override fun injectView() {
        h_2.e(this).apply {
            a(true, 0.2f)
            f()
            c()
        }
        // Each click target gets its own ReservationActionListener, whose code picks the action;
        // code 1 finishes the page.
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(
            ReservationActionListener(1, this@ReservationActivity)
        )
        findViewById<TextView>(R.id.tv_room_commit)?.setOnClickListener(SafeClickListener {
            val edtTheme = findViewById<EditText>(R.id.edt_room_title).text.toString()
            // The title is checked first, then the password, and the reservation is sent only when
            // both pass.
            if (edtTheme.trim().isEmpty()) {
                ErrorHandler.show(resources.getString(R.string.str_title_not_empty))
                return@SafeClickListener
            }
            if (pwdEnabled) {
                // With the password switch on, a trimmed password shorter than 6 characters is
                // rejected: "12345" fails and "123456" passes, and an empty field fails the same
                // way.
                if (findViewById<EditText>(R.id.edt_pwd).text.trim().isEmpty() ||
                  findViewById<EditText>(R.id.edt_pwd).text.trim().length < 6) {
                    ErrorHandler.show(resources.getString(R.string.str_please_input_pwd_by_num))
                    return@SafeClickListener
                }
            }
            (presenter as ReservationPresenter?)?.also {
                val title = findViewById<EditText>(R.id.edt_room_title).text.toString().trim()
                val pwd = findViewById<EditText>(R.id.edt_pwd).text.toString().trim()
                // Title and password are trimmed again before sending; the password text is read
                // even when the switch is off.
                it.appointRoom(title, pwd)
            }
        })
        findViewById<TextView>(R.id.tv_room_time)?.setOnClickListener(
            ReservationActionListener(2, this@ReservationActivity)
        )
        findViewById<TextView>(R.id.tv_room_all_time)?.setOnClickListener(
            ReservationActionListener(3, this@ReservationActivity)
        )
        findViewById<RelativeLayout>(R.id.rl_room_setting_details).setOnClickListener(
            ReservationActionListener(4, this@ReservationActivity)
        )
        findViewById<RelativeLayout>(R.id.rl_room_person).setOnClickListener(
            ReservationActionListener(5, this@ReservationActivity)
        )
        findViewById<RelativeLayout>(R.id.rl_room_more).setOnClickListener(
            ReservationActionListener(6, this@ReservationActivity)
        )
        // Switch codes feed ReservationSwitchListener: 4 and 5 set the host camera and mic, 0 and
        // 1 the participant camera and mic, 2 auto call and 3 the password.
        findViewById<Switch>(R.id.switch_host_camera).setOnCheckedChangeListener(
            ReservationSwitchListener(4, this@ReservationActivity)
        )
        findViewById<Switch>(R.id.switch_host_mic).setOnCheckedChangeListener(
            ReservationSwitchListener(5, this@ReservationActivity)
        )
        findViewById<Switch>(R.id.switch_other_camera).setOnCheckedChangeListener(
            ReservationSwitchListener(0, this@ReservationActivity)
        )
        findViewById<Switch>(R.id.switch_other_mic).setOnCheckedChangeListener(
            ReservationSwitchListener(1, this@ReservationActivity)
        )
        findViewById<Switch>(R.id.switch_need_invite).setOnCheckedChangeListener(
            ReservationSwitchListener(2, this@ReservationActivity)
        )
        findViewById<ConstraintLayout>(R.id.rl_room_number)
            .setOnClickListener(SafeClickListener {
            })
        findViewById<Switch>(R.id.switch_pwd).setOnCheckedChangeListener(
            ReservationSwitchListener(3, this@ReservationActivity)
        )
        findViewById<EditText>(R.id.edt_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(R.id.iv_clear_pwd).visibility =
                    if (s.toString().isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<ImageView>(R.id.iv_clear_pwd).setOnClickListener(
            ReservationActionListener(0, this@ReservationActivity)
        )
    }

    /**
     * Removes all child views first, so repeated calls replace the avatar row instead of stacking
     * circles.
     */
    fun refreshPersonImages() {
        val personLayout = findViewById<LinearLayout>(R.id.ll_room_person_img)
        personLayout.removeAllViews()
        (presenter as ReservationPresenter?)?.let {
            // Only the first three members get a circle; with five members three avatars show
            // while the count text says 5.
            it.members?.take(3)?.forEach { member ->
                val circleImage = CircleTextImageView(this)
                circleImage.layoutParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.lay_32),
                    resources.getDimensionPixelSize(R.dimen.lay_32)
                ).apply {
                    setMargins(resources.getDimensionPixelSize(R.dimen.lay_2), 0, 0, 0)
                }
                circleImage.setTextColor(resources.getColor(R.color.white_color))
                circleImage.setTextSize(resources.getDimensionPixelSize(R.dimen.font_14))
                //设置头像
                val userIcon = member.userIcon
                // The avatar is drawn from the member's name.
                OptionUtils.showNameAvatar(this, circleImage, member.name)
                //集合布局添加
                personLayout.addView(circleImage)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1122 matches the member chooser opened by action 5, and 1123 matches the description
        // input opened by action 4.
        if (resultCode == Activity.RESULT_OK && requestCode == 1122) {
            // 回填已选择参会者信息
            (presenter as ReservationPresenter?)?.also {
                // A null extra keeps the current members; a non-null list replaces them
                // completely.
                val members = data?.getSerializableExtra("selected_members") as ArrayList<JNIOrgMemberInfo>?
                if (members != null) {
                    it.members.clear()
                    if (!members.isNullOrEmpty()) {
                        members.forEach { item ->
                            it.members.add(item)
                        }
                        // The count text is built through the presenter's view and passed to
                        // showCapital, which also rebuilds the avatar row.
                        val text = it.view?.context?.resources
                            ?.getString(R.string.str_person_number, members.size)
                        if (text != null) {
                            it.view?.showCapital(text)
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1123) {
            // 回填详情描述
            val desc = data?.getStringExtra("room_desc")
            (presenter as ReservationPresenter?)?.also {
                // If the extra is missing, null is stored as the description.
                it.appointInfo?.desc = desc
            }
        }
    }
}
