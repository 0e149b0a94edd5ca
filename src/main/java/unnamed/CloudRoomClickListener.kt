/*
 * Handles clicks on the cloud-room settings screen, with behaviour fixed by the mode given at
 * construction. Member selection first publishes the presenter's current picks on the event bus
 * and then opens the picker, capped at the room capacity. Room creation gates on permissions, a
 * non-blank title and capacity before it hands the request to the network client's executor. Any
 * mode outside 0 to 2 throws.
 */
package unnamed

import pub.devrel.easypermissions.EasyPermissions

import android.view.View
import app.common.ToastUtil
import app.history.MeetingHistory
import app.meeting.room.RoomCreateHandler
import app.rtc.RtcEngine
import app.alvovik.netbridge.SudiNetClient
import cn.meldenia.netprotocol.JNIRoomInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.me.R
import com.ralterio.meeting.me.roomsetting.CloudRoomSettingActivity
import kotlin.jvm.internal.Ref

// mode 0 opens member selection, 1 creates the room, 2 clears the room title
class CloudRoomClickListener(val mode: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        // target must be a CloudRoomSettingActivity for every mode; anything else throws
        // ClassCastException.
        val activity = target as CloudRoomSettingActivity
        when (mode) {
            0 -> {
                // Each selected member is wrapped as a preselected OrgInfo of type 1. A null
                // presenter or selection posts an empty list.
                val selectedMembers = arrayListOf<OrgInfo>()
                activity.presenter?.run {
                    this.selectedMembers?.forEach {
                        selectedMembers.add(OrgInfo().apply {
                            type = 1
                            memberInfo = it
                            isSelected = true
                        })
                    }
                }
                // Posting happens before navigation, so the list is already on the bus when the
                // picker is launched.
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSelectMembers()
                    .postValue(selectedMembers);
                // A missing roomInfo or capacity gives a maximum of 0.
                ARouter.getInstance()
                    .build("/home/choosemembersactivity")
                    .withInt("selected_members_max_size", activity.roomInfo?.capacity ?: 0)
                    .withInt("selected_members_lock_type", 101)
                    .withInt("choose_type", 0)
                    .navigation(activity);
            }
            1 -> {
                // Without the permissions the click only requests them, so creating the room takes
                // another click after they are granted.
                if (!EasyPermissions.hasPermissions(activity, *activity.requiredPermissions)) {
                    EasyPermissions.requestPermissions(
                        activity,
                        activity.resources.getString(R.string.str_camera_audio_tips),
                        activity.permissionRequestCode,
                        *activity.requiredPermissions
                    )
                } else {
                    // Only a non-null blank title blocks creation. If the view or its text is
                    // null, the comparison with true is false and creation proceeds.
                    if (activity.findViewById<EmojiEditText>(R.id.edt_room_setting_title)
                            ?.getText()?.isBlank() == true
                    ) {
                        activity.showToastMessage(activity.getString(R.string.home_str_input_meeting_subject));
                        return;
                    }
                    // Missing capacity counts as 0, so any positive member count is rejected. With
                    // capacity 10, 10 members pass and 11 fail.
                    if (activity.memberCount > (activity.roomInfo?.capacity ?: 0)) {
                        ToastUtil.showToast(activity.getString(R.string.base_str_capacity_over));
                        return;
                    }
                    activity.presenter?.run {
                        this.view?.showDialogOnUi();
                        // The room info sits in a holder shared with RoomCreateHandler, so the
                        // handler sees the same reference this code fills.
                        var roomInfo: Ref.ObjectRef<JNIRoomInfo?> = Ref.ObjectRef<JNIRoomInfo?>();
                        roomInfo.element = MeetingHistory.getRoomInfo();
                        // When roomIdType is 0, the room id is blanked before the request. A null
                        // room info skips this and is passed on as null.
                        if (roomInfo.element?.roomIdType == 0) {
                            roomInfo.element!!.roomId = "";
                        }
                        val handler = RoomCreateHandler(this, roomInfo)
                        // The element is read before queuing, so the request sends the info held
                        // now even if the holder is reassigned later.
                        val element = roomInfo.element
                        // Creation runs on the network client's executor rather than the click
                        // thread, and the handler receives the result.
                        SudiNetClient.SingletonHolder.instance.executor.execute {
                            SudiNetClient.createRoom(
                                element,
                                true,
                                "",
                                handler
                            );
                        }
                    };

                }
            }
            2 -> {
                activity.findViewById<EmojiEditText>(R.id.edt_room_setting_title).setText("");
            }
            else -> throw NullPointerException()
        }


    }

}
