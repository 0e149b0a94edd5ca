/*
 * Lets the user name a group and pick its members, then hands both to a presenter that either
 * creates a new group or updates an existing one. initViews reads the member list, group id and
 * name from the intent. initData fills the title, name field and member list, and injectView wires
 * the back, confirm, clear and add controls. Picking members opens a chooser screen with request
 * code 1000; onActivityResult then refills the same members list. After each change to the name or
 * members, updateSureButton and refreshEmptyView recompute the confirm button and the empty hint
 * from that shared state.
 */
package com.sellavo.video.home.page.addressbook.group.modify

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.video.core.base.util.DialogUtils
import app.video.core.base.util.ErrorHandler
import app.video.core.base.util.SafeClickListener
import app.video.core.base.mvp.BasePresenter
import app.video.core.home.page.contacts.event.ContactChangeEvent
import app.video.core.home.page.contacts.event.MeetingCallback
import app.video.core.home.page.contacts.group.modify.ModifyGroupView
import app.video.core.home.page.contacts.group.modify.SaveModifyGroupPresenter
import app.video.core.home.page.contacts.group.modify.SelectedMemberAdapter

import b.i.a.h_2

import cn.meldenia.netprotocol.JNIOrgMemberInfo

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.home.R

import kotlin.jvm.JvmField

@Route(path = "/home/savemodifygroupactivity")
class SaveModifyGroupActivity : BaseActivity(), ModifyGroupView {

    /**
     * 群uid
     * 如果为0 则新建群，其他则为修改群
     */
    @Autowired(name = "group_id")
    @JvmField
    var groupId: Int? = null

    /**
     * 群名
     */
    @Autowired(name = "group_name")
    @JvmField
    var groupName: String? = null

    /**
     * Member list shared by the confirm handler, the adapter's remove callback and the chooser
     * result; initViews assigns it and the rest of this class only changes its contents in place.
     */
    var members: ArrayList<JNIOrgMemberInfo>? = null

    var adapter: SelectedMemberAdapter? = null

    // type：0 清空群名，1 选择成员
    class ActionClickListener(val type: Int, val target: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Both handled types cast target to SaveModifyGroupActivity; any type other than 0 or
            // 1 throws.
            when (type) {
                0 -> {
                    (target as SaveModifyGroupActivity).findViewById<EditText>(R.id.edt_group_name).setText("")
                }
                1 -> {
                    (target as SaveModifyGroupActivity).openChooseMembers()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun SaveModifyGroupActivity.openChooseMembers() {
            // Wraps each current member as a selected OrgInfo of type 1 so the chooser receives
            // the current selection; an empty or null members list sends an empty list.
            val list = arrayListOf<OrgInfo>()
            members?.forEach {
                val info = OrgInfo()
                info.type = 1
                info.memberInfo = it
                info.isSelected = true
                list.add(info)
            }
            // Request code 1000 must match the check in onActivityResult, or the chosen members
            // are ignored.
            ARouter.getInstance().build("/home/choosemembersactivity").withSerializable("selected_members", list)
                    .withInt("choose_type",0).navigation(this, 1000)
        }

        @JvmStatic
        fun SaveModifyGroupActivity.updateSureButton() {
            // Enabled only when there is at least one member and the trimmed name is non-empty; a
            // name of only spaces trims to "" and keeps the button grey.
            if(members.isNullOrEmpty() || findViewById<EditText>(R.id.edt_group_name).text.toString().trim().isEmpty()){
                findViewById<TextView>(R.id.tv_sure).isClickable = false
               findViewById<TextView>(R.id.tv_sure).setTextColor(resources.getColor(R.color.color_9595A7))
            }else{
                findViewById<TextView>(R.id.tv_sure).isClickable = true
                findViewById<TextView>(R.id.tv_sure).setTextColor(resources.getColor(R.color.color_3B5BEA))
            }
        }

    }

    override fun createPresenter(): BasePresenter = SaveModifyGroupPresenter()

    override fun getLayoutId() = R.layout.activity_save_modify_group
    override fun initViews() {
        // A missing extra becomes an empty list, so members is non-null afterwards, which the
        // members!! in initData relies on.
        members = when (val any = intent.getSerializableExtra("selected_members")) {
            null -> {
                arrayListOf()
            }
            else -> {
                any as ArrayList<JNIOrgMemberInfo>
            }
        }
        // Values injected by the router win; the intent extras only fill fields that are still
        // null.
        if(groupName == null){
            groupName = intent.getStringExtra("group_name")

        }
        if(groupId == null){
            // A missing group_id becomes 0, which the rest of the screen treats as create mode.
            groupId = intent.getIntExtra("group_id",0)
        }
    }

    override fun initData() {
        // For example, groupId 7 gives the modify title and the save label, while 0 gives the
        // save-as-group title and the confirm label.
        findViewById<TextView>(R.id.tv_title).text = if(groupId == null|| groupId != 0){
            resources.getString(R.string.home_str_modify_group)
        }else{
            resources.getString(R.string.home_str_save_as_group)
        }
        findViewById<TextView>(R.id.tv_sure).text = if(groupId == null|| groupId != 0){
            resources.getString(R.string.home_str_save)
        }else{
            resources.getString(R.string.str_sure)
        }
        if(!groupName.isNullOrEmpty()){
            findViewById<EditText>(R.id.edt_group_name).setText(groupName)
        }
        adapter = SelectedMemberAdapter(this)
        // Must run after initViews, because members!! would throw if members were still null.
        adapter?.updateMembers(members!!)
        // Removing a member changes the shared list, so the button state and the empty hint are
        // recomputed right after.
        adapter?.onRemove = {
            members?.remove(it)
            updateSureButton()
            refreshEmptyView()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        refreshEmptyView()
    }

    override fun injectView() {
        h_2.e(this).f().c()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // With an empty name and no members, back leaves at once; otherwise it asks first, and
            // only the positive button finishes.
            if (findViewById<EditText>(R.id.edt_group_name).text.toString().trim().isEmpty() && (members.isNullOrEmpty())) {
                finishWithResult()
                return@setOnClickListener
            }
            val message = resources.getString(R.string.home_str_sure_cancel_dialog_content)
            val negative = resources.getString(R.string.str_cancel)
            val positive = resources.getString(R.string.str_sure)
            DialogUtils.showConfirmDialog(this, message, negative, null, positive) { finishWithResult() }
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener(
                SafeClickListener {
                    // These guards repeat the conditions that updateSureButton uses to enable the
                    // button.
                    if (findViewById<EditText>(R.id.edt_group_name).text.toString().trim().isEmpty()) {
                        return@SafeClickListener
                    }
                    if (members.isNullOrEmpty()) {
                        return@SafeClickListener
                    }
                    // The limit is inclusive: 500 members go through, while 501 shows the
                    // too-large error and sends nothing.
                    if (members!!.size > 500) {
                        val message = resources.getString(R.string.home_str_group_too_large)
                        ErrorHandler.show(message)
                        return@SafeClickListener
                    }
                    // After initViews groupId is non-null, so 0 creates a group and any other
                    // value is passed to the update as the id.
                    if(groupId != null && groupId==0){
                        //创建
                        (presenter as SaveModifyGroupPresenter?)?.createGroup(members!!,findViewById<EditText>(R.id.edt_group_name).text.toString().trim())
                    }else{
                        //修改
                        (presenter as SaveModifyGroupPresenter?)?.updateGroup(members!!,groupId!!,findViewById<EditText>(R.id.edt_group_name).text.toString().trim())
                    }

                }
        )
        findViewById<EditText>(R.id.edt_group_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The clear icon shows only while the trimmed text is non-empty.
                findViewById<ImageView>(R.id.iv_clear).visibility = if (p0.toString().trim().isEmpty()) View.GONE else View.VISIBLE
                updateSureButton()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener(ActionClickListener(0, this))
        findViewById<TextView>(R.id.tv_add).setOnClickListener(ActionClickListener(1, this))
    }

    fun refreshEmptyView() {
        findViewById<TextView>(R.id.tv_empty).visibility = if (members.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the chooser request that come back RESULT_OK are applied; a cancelled
        // chooser leaves the current selection unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val membersArrayList = data?.getSerializableExtra("selected_members") as ArrayList<JNIOrgMemberInfo>
            // Clearing and refilling keeps the same list instance that the adapter callback and
            // the confirm handler read.
            members?.clear()
            members?.addAll(membersArrayList)
            adapter?.updateMembers(members!!)
            updateSureButton()
            refreshEmptyView()
        }
    }

    override fun finishWithResult() {
        // runOnUiThread keeps the view read, the result and finish on the main thread. It first
        // posts a contact-change event, then returns the trimmed group name as a RESULT_OK extra.
        runOnUiThread{
            LiveDataBus.getInstance()
                    .createApi(ContactChangeEvent::class.java)
                    .contactChanged().post(MeetingCallback())
            val bundle = Intent()
            bundle.putExtra("group_name", findViewById<EditText>(R.id.edt_group_name).text.toString().trim())
            setResult(Activity.RESULT_OK, bundle)
            finish()
        }
    }
}
