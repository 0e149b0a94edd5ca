/*
 * Lets the user name a group and edit its members, then creates a new group or updates an existing
 * one through the presenter. initView reads the members, name and id from the launching intent.
 * initListeners sets the labels, name field and member list adapter, and it dereferences members
 * with !!, so initView must run first. initData wires the back, confirm, clear and add controls.
 * Members change either through adapter deletions or through the chooser result in
 * onActivityResult, and both paths refresh the confirm button and the empty view.
 */
package com.ralterio.meeting.home.page.addressbook.group.modify

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.meldenia.netprotocol.JNIOrgMemberInfo

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.home.R

import app.common.DialogHelper
import app.common.ToastUtil
import app.common.DebouncedClickListener
import app.contacts.adapter.editgroup.MemberRemoveView
import app.contacts.adapter.editgroup.SaveModifyGroupAdapter
import e.a.a.d.a.a.events.EmptyEvent
import e.a.a.d.a.a.events.MemberEvents
import com.gyf.immersionbar.ImmersionBar

import kotlin.jvm.JvmField

@Route(path = "/home/savemodifygroupactivity")
class SaveModifyGroupActivity : BaseActivity<MemberRemoveView, SaveModifyGroupPresenter>(), MemberRemoveView {
    @Autowired(name = "group_name")
    @JvmField
    var groupName: String? = null

    /**
     * A value of 0 selects create mode. Any other value, or null, selects update mode for the
     * title, the confirm label and the confirm action.
     */
    @Autowired(name = "group_id")
    @JvmField
    var groupId: Int? = null
    /**
     * Working member list. After initView it is only mutated in place (cleared, refilled or
     * shrunk) and never reassigned.
     */
    var members: ArrayList<JNIOrgMemberInfo>? = null
    private var adapter: SaveModifyGroupAdapter? = null

    companion object {
        /**
         * Wraps each current member as a pre-selected member-type OrgInfo so the chooser opens
         * with them already ticked; when members is null it sends an empty list. The chooser's
         * answer returns to onActivityResult under request code 1000.
         */
        fun openChooseMembers(activity: SaveModifyGroupActivity) {
            val choose = ArrayList<OrgInfo>()
            activity.members?.let {
                for (user in it) {
                    val info = OrgInfo()
                    info.type = OrgInfo.INFO_TYPE_MEMBER
                    info.memberInfo = user
                    info.isSelected = true
                    choose.add(info)
                }
            }

            ARouter.getInstance()
                .build("/home/choosemembersactivity")
                .withSerializable("selected_members", choose)
                .withInt("choose_type", 0)
                .navigation(activity, 1000)
        }

        /**
         * Confirm is enabled only with at least one member and a non-blank trimmed name. For
         * example, the name "  " with 3 members stays disabled. The confirm handler repeats both
         * checks itself.
         */
        private fun updateConfirmButton(activity: SaveModifyGroupActivity) {
            if (activity.members.isNullOrEmpty() ||
                activity.findViewById<EmojiEditText>(R.id.edt_group_name).text.toString().trim().isEmpty()
            ) {
                activity.findViewById<TextView>(R.id.tv_sure).isClickable = false
                activity.findViewById<TextView>(R.id.tv_sure).setTextColor(activity.resources.getColor(R.color.color_9595A7))
            } else {
                activity.findViewById<TextView>(R.id.tv_sure).isClickable = true
                activity.findViewById<TextView>(R.id.tv_sure).setTextColor(activity.resources.getColor(R.color.color_3B5BEA))
            }
        }
    }
    /**
     * Shows the placeholder when members is null or empty, and hides it otherwise.
     */
    private fun updateEmptyView() {
        findViewById<TextView>(R.id.tv_empty).visibility = if (members.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int = R.layout.activity_save_modify_group

    override fun initView() {
        // A missing extra yields an empty list, so the later !! uses on members have a value.
        members = if (intent.getSerializableExtra("selected_members") != null) {
            intent.getSerializableExtra("selected_members") as ArrayList<JNIOrgMemberInfo>
        } else {
            ArrayList()
        }

        // Fallback for when injection left these fields null. An absent group_id extra becomes 0,
        // which selects create mode.
        if (groupName == null) {
            groupName = intent.getStringExtra("group_name")
        }
        if (groupId == null) {
            groupId = intent.getIntExtra("group_id", 0)
        }
    }

    override fun initData() {
        val instance = ImmersionBar.with(this)
        instance.transparentStatusBar()
        instance.init()

        // Leaves at once only when both the name and the member list are empty; otherwise it asks
        // for confirmation first. Both paths go through finishWithResult and report RESULT_OK.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (findViewById<EmojiEditText>(R.id.edt_group_name).text.toString().trim().isEmpty() && (members.isNullOrEmpty())) {
                finishWithResult()
            } else {
                DialogHelper.showConfirmDialog(
                    this,
                    this.resources.getString(R.string.home_str_sure_cancel_dialog_content),
                    resources.getString(R.string.str_cancel),
                    null,
                    resources.getString(R.string.str_sure),
                    View.OnClickListener {
                        finishWithResult()
                    },
                    false,
                    null
                )
            }
        }

        // Clicks are debounced. A blank name or an empty list does nothing, and more than 500
        // members shows a toast instead of saving: 500 is accepted, 501 is rejected.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(DebouncedClickListener {
            if (findViewById<EmojiEditText>(R.id.edt_group_name).text.toString().trim().isNotEmpty()) {
                if (members.isNullOrEmpty()) {
                    return@DebouncedClickListener
                }
                if (members!!.size > 500) {
                    ToastUtil.showToast(resources.getString(R.string.home_str_group_too_large))
                    return@DebouncedClickListener
                }
                // A group id of 0 means a new group is being saved
                if (groupId == null || groupId != 0) {
                    presenter?.let {
                        it.updateGroup(members!!, groupId!!, findViewById<EmojiEditText>(R.id.edt_group_name).text.toString().trim())
                    }
                } else {
                    presenter?.let {
                        it.createGroup(members!!, findViewById<EmojiEditText>(R.id.edt_group_name).text.toString().trim())
                    }
                }
            }
        })

        findViewById<EmojiEditText>(R.id.edt_group_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Runs on every edit. It hides the clear icon for blank text and re-evaluates whether
            // confirm is enabled.
            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(R.id.iv_clear).visibility = if (s.toString().trim().isEmpty()) View.GONE else View.VISIBLE
                updateConfirmButton(this@SaveModifyGroupActivity)
            }
        })

        // Code 0 clears the name field and code 1 opens the member chooser, with this activity as
        // the cast target.
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener(ButtonClickListener(0, this))
        findViewById<TextView>(R.id.tv_add).setOnClickListener(ButtonClickListener(1, this))
    }

    override fun createPresenter(): SaveModifyGroupPresenter = SaveModifyGroupPresenter()

    override fun initListeners() {
        // Uses the same groupId test as the confirm handler, so the labels match the action that
        // will run.
        findViewById<TextView>(R.id.tv_title).text =
            if (groupId == null || groupId != 0) {
                resources.getString(R.string.home_str_modify_group)
            } else {
                resources.getString(R.string.home_str_save_as_group)
            }

        findViewById<TextView>(R.id.tv_sure).text =
            if (groupId == null || groupId != 0) {
                resources.getString(R.string.home_str_save)
            } else {
                resources.getString(R.string.str_sure)
            }

        if (!groupName.isNullOrEmpty()) {
            findViewById<EmojiEditText>(R.id.edt_group_name).setText(groupName)
        }

        adapter = SaveModifyGroupAdapter(this)
        adapter?.updateMembers(members!!)
        // The adapter passes the removed member. It is dropped from the working list, and the
        // confirm state and empty view are refreshed.
        adapter?.onDeleteListener = { info ->
            members?.remove(info)
            updateConfirmButton(this)
            updateEmptyView()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        updateEmptyView()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful chooser result replaces the members. The returned list is copied into
        // the existing list object, not assigned over the reference.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val memberList =
                data?.getSerializableExtra("selected_members") as ArrayList<JNIOrgMemberInfo>
            members?.clear()
            members?.addAll(memberList)
            adapter?.updateMembers(members!!)
            updateConfirmButton(this)
            updateEmptyView()
        }
    }

    /**
     * Inside runOnUiThread, so it may be called from any thread. It posts an EmptyEvent on the
     * member bus for observers, then returns the trimmed name with RESULT_OK before finishing.
     */
    override fun finishWithResult() {
        runOnUiThread {
            LiveDataBus.getInstance().createApi(MemberEvents::class.java).memberEvent.postValue(EmptyEvent())
            val intent = Intent()
            intent.putExtra("group_name", findViewById<EmojiEditText>(R.id.edt_group_name).text.toString().trim())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
