/*
 * Shows an existing meeting appointment for editing and collects the changes. initListeners asks
 * the presenter to load the appointment named by meetingRuid and builds the time and duration
 * pickers. initData wires each view to a ClickHandler or SwitchCheckListener, and the index it
 * passes picks the action. The presenter answers through showRoomInfo, showReserveCapital and
 * finishWithResult, and the first two change views on the UI thread. Switch changes, chosen
 * members and the description go straight into the presenter's appointRoomInfo and
 * selectedMembers. Title and password are read from their fields at submit time.
 */
package com.sellavo.video.meeting.detail.modify

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import cn.meldenia.netprotocol.JNIAppointParticipantInfo
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.event.MeetingEvents
import com.sellavo.video.base.event.MeetingModifiedEvent
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.base.utils.DateUtils
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.widget.TimePicker
import com.sellavo.video.utils.OptionUtils
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.JvmField

@Route(path = "/meet/ModifyDetailActivity")
class ModifyDetailActivity : BaseActivity(), ModifyDetailView {


    //the measurement amount of attendants in meeting of capacity
    var capacity: Int = 0
    /**
     * Filled by the generated Autowired injector from the "meeting_ruid" intent extra and used as
     * the key for loading the appointment.
     */
    @JvmField
    @Autowired(name = "meeting_ruid")
    var meetingRuid: String? = null

    /**
     * Both pickers stay null until initListeners runs, and the click handlers use safe calls, so
     * earlier clicks do nothing.
     */
    var timePicker: TimePicker? = null

    var optionPicker: OptionsPickerView<String>? = null

    /**
     * Toggled by ClickHandler index 0; the section starts collapsed.
     */
    var moreExpanded = false

    override fun initViews() {
    }

    override fun showReserveCapital(s: String) {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it, so the presenter may call this from any thread.
        runOnUiThread(MemberAvatarTask(this, s))
    }

    override fun initListeners() {
        (presenter as ModifyDetailPresenter?)?.getAppointDetail(meetingRuid)

        timePicker = TimePicker().also {
            // Chosen dates are delivered to a TimeSelectListener that holds this activity.
            it.timeSelectListener = TimeSelectListener(this)
        }
        val options0Items = OptionUtils.getOptionHours()

        val options1Items = OptionUtils.getOptionMinute()

        // The same two lists feed both the adapter, which receives the selection, and the picker's
        // wheels through setNPicker below, so the selected indexes refer to the same entries.
        val optionAdapter = OptionAdapter(this, options0Items, options1Items)
        val pickerOptions = PickerOptions(1).also {
            it.context = this
            it.optionsSelectListener = optionAdapter
            it.P = 5
            it.label1 = resources.getString(R.string.str_hour)
            it.label2 = resources.getString(R.string.str_minute)
            // The third label is empty because only two wheels are filled; setNPicker below gets
            // null for the third list.
            it.label3 = ""
        }
        optionPicker = OptionsPickerView<String>(pickerOptions)
            .also { it.setNPicker(options0Items, options1Items, null) }
            .also {
                // Preselects index 2 of the hour list and index 0 of the minute list.
                it.setSelectOptions(2, 0, 1)
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_meeting_detail
    }

    override fun initData() {
        //--------------------沉浸式状态栏------------------------------------------------
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .f()
            .init()
        //-------------------沉浸式状态栏End-----------------------------------------------

        findViewById<View>(R.id.iv_back).setOnClickListener(ClickHandler(4, this))

        findViewById<View>(R.id.tv_modify).setOnClickListener(ClickHandler(5, this))

        findViewById<View>(R.id.iv_clear_theme).setOnClickListener(ClickHandler(6, this))
        // The title's clear icon follows the trimmed text, so a title of only spaces hides it.
        findViewById<EditText>(R.id.edt_room_title).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim().isEmpty()) {
                    findViewById<View>(R.id.iv_clear_theme).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.iv_clear_theme).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Index 4 only shows or hides the password field and its clear icon; the password itself
        // is read at submit.
        findViewById<Switch>(R.id.switch_pwd).setOnCheckedChangeListener(SwitchCheckListener(4, this))


        findViewById<EditText>(R.id.edt_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This watcher does not trim, unlike the title watcher, so a password of only
                // spaces still shows the clear icon.
                findViewById<View>(R.id.iv_clear_pwd).visibility = if (s.toString().isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Indexes 7 and 8 open the description and member screens, whose results come back in
        // onActivityResult with codes 101 and 100.
        findViewById<View>(R.id.rl_room_setting_details).setOnClickListener(ClickHandler(7, this))

        findViewById<View>(R.id.rl_room_person).setOnClickListener(ClickHandler(8, this))

        findViewById<Switch>(R.id.switch_need_invite).setOnCheckedChangeListener(SwitchCheckListener(5, this))

        findViewById<View>(R.id.rl_room_more).setOnClickListener(ClickHandler(0, this))

        findViewById<Switch>(R.id.switch_host_camera).setOnCheckedChangeListener(SwitchCheckListener(0, this))

        findViewById<Switch>(R.id.switch_host_mic).setOnCheckedChangeListener(SwitchCheckListener(1, this))

        findViewById<Switch>(R.id.switch_other_camera).setOnCheckedChangeListener(SwitchCheckListener(2, this))

        findViewById<Switch>(R.id.switch_other_mic).setOnCheckedChangeListener(SwitchCheckListener(3, this))
        findViewById<View>(R.id.tv_room_time).apply {
            this?.setOnClickListener(ClickHandler(1, this@ModifyDetailActivity))
        }
        findViewById<View>(R.id.tv_room_all_time).apply {
            this?.setOnClickListener(ClickHandler(2, this@ModifyDetailActivity))
        }

        findViewById<View>(R.id.iv_clear_pwd).setOnClickListener(ClickHandler(3, this))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 100 is the member chooser started by ClickHandler index 8.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 100) {
            (presenter as ModifyDetailPresenter?)?.apply {
                val selectedMembers = data?.getSerializableExtra("selected_members") as ArrayList<JNIOrgMemberInfo>?

                selectedMembers?.also {
                    // The presenter's member list is cleared whenever a list comes back, even an
                    // empty one. An empty list also clears the participants and the count label.
                    this.selectedMembers.clear()
                }?.map {
                    // Each returned member is added to the presenter's list. It is also turned
                    // into a participant entry that carries its uuid as account, its name, its
                    // orgId and its icon.
                    this.selectedMembers.add(it)
                    return@map JNIAppointParticipantInfo().apply {
                        account = it.uuid
                        nickName = it.name
                        orgId = it.orgId
                        userIcon = it.userIcon
                    }
                }?.also {
                    // The room's participant list is replaced, not merged. The count label is
                    // rebuilt from the size of the returned list; for example, three members give
                    // str_person_number formatted with 3.
                    appointRoomInfo?.participantInfoArrayList?.clear()
                    appointRoomInfo?.participantInfoArrayList?.addAll(it)

                    view?.context?.resources?.getString(R.string.str_person_number, selectedMembers.size)?.also {
                        view?.showReserveCapital(it)
                    }

                }
            }
        } else if (resultCode == android.app.Activity.RESULT_OK && requestCode == 101) {
            // Code 101 is the description screen; its text replaces the appointment description,
            // which becomes null when no extra comes back.
            val roomDesc = data?.getStringExtra("room_desc")
            (presenter as ModifyDetailPresenter?)?.apply {
                appointRoomInfo?.desc = roomDesc
            }
        }
    }

    override fun createPresenter(): BasePresenter {
        return ModifyDetailPresenter()
    }

    override fun finishWithResult() {
        // The change is announced on the LiveDataBus meeting-events channel before the result is
        // set and the screen closes.
        val data = LiveDataBus.getInstance().createApi(MeetingEvents::class.java)
        data.meetingModified().post(MeetingModifiedEvent())
        setResult(Activity.RESULT_OK)
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun showRoomInfo(appointRoomInfo: JNIAppointRoomInfo?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // Capacity falls back to 0 without room info, which also makes the member
                // chooser's maximum 0.
                capacity = appointRoomInfo?.roomInfo?.capacity ?: 0
                findViewById<EditText>(R.id.edt_room_title).setText(appointRoomInfo?.roomInfo?.subject)
                // Shows createTimeMs formatted as month-day hour:minute.
                findViewById<TextView>(R.id.tv_room_time).text = DateUtils.format(appointRoomInfo?.roomInfo?.createTimeMs?.let { Date(it) }, "MM-dd HH:mm")

                // Duration is split by 60 into whole hours and a remainder; for example 90 gives 1
                // hour and 30 minutes.
                val hour: Int? = appointRoomInfo?.roomInfo?.duration?.div(60)
                val minute: Int? = appointRoomInfo?.roomInfo?.duration?.rem(60)

                findViewById<TextView>(R.id.tv_room_all_time).text = "$hour" + resources.getString(R.string.str_hours) + "$minute" + resources.getString(R.string.str_minutes)
                // The password switch is on exactly when the stored password is non-empty. When
                // this changes the switch state, its listener updates the password field's
                // visibility.
                findViewById<Switch>(R.id.switch_pwd).isChecked = !appointRoomInfo?.roomInfo?.password.isNullOrEmpty()
                findViewById<EditText>(R.id.edt_pwd).setText(appointRoomInfo?.roomInfo?.password)
                findViewById<TextView>(R.id.tv_room_capacity).text = resources.getString(R.string.str_room_capacity_with_num, appointRoomInfo?.roomInfo?.capacity)

                // A null appointRoomInfo or autoCall throws here, so the lines below use
                // appointRoomInfo without checks. If the switch listeners are already attached,
                // each isChecked call that changes a switch fires SwitchCheckListener, which
                // writes the same value back into the presenter's copy.
                findViewById<Switch>(R.id.switch_need_invite).isChecked = appointRoomInfo?.autoCall ?: throw NullPointerException()

                findViewById<Switch>(R.id.switch_host_camera).isChecked = appointRoomInfo!!.moderatorVideoStatus

                findViewById<Switch>(R.id.switch_host_mic).isChecked = appointRoomInfo.moderatorMicStatus

                findViewById<Switch>(R.id.switch_other_camera).isChecked = appointRoomInfo.participantVideoStatus

                findViewById<Switch>(R.id.switch_other_mic).isChecked = appointRoomInfo.participantMicStatus

                // The count uses the presenter's selectedMembers as they stand now, and
                // showReserveCapital also redraws the avatars.
                val string = resources.getString(R.string.str_person_number, (presenter as ModifyDetailPresenter?)?.selectedMembers?.size)
                showReserveCapital(string)

            }
        })
    }


    companion object {


        /**
         * The clear icon shows only when the switch is on and the field holds text; turning the
         * switch off hides both but keeps the text.
         */
        fun updatePwdVisibility(modifyDetailActivity: ModifyDetailActivity, checked: Boolean) {
            modifyDetailActivity.findViewById<EditText>(R.id.edt_pwd).visibility = if (checked) View.VISIBLE else View.GONE
            modifyDetailActivity.findViewById<EditText>(R.id.edt_pwd).also {
                modifyDetailActivity.findViewById<ImageView>(R.id.iv_clear_pwd).visibility = if (checked && it.text.isNotEmpty()) View.VISIBLE else View.GONE
            }

        }

    }
}
