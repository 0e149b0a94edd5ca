/*
 * Maps each switch on the edit screen to a change, chosen by the index given at construction.
 * Indexes 0 to 3 and 5 write the new checked state straight into the presenter's appointRoomInfo,
 * and do nothing when the presenter or room info is null. Index 4 only updates the password
 * field's visibility, and any other index throws NullPointerException.
 */
package com.sellavo.video.meeting.detail.modify

import android.widget.CompoundButton

class SwitchCheckListener(private val switchIndex: Int, private val activity: ModifyDetailActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (switchIndex) {
            0 -> {
                (activity.presenter as ModifyDetailPresenter?)?.appointRoomInfo?.moderatorVideoStatus = isChecked
            }
            1 -> {
                (activity.presenter as ModifyDetailPresenter?)?.appointRoomInfo?.moderatorMicStatus = isChecked
            }
            2 -> {
                (activity.presenter as ModifyDetailPresenter?)?.appointRoomInfo?.participantVideoStatus = isChecked
            }
            3 -> {
                (activity.presenter as ModifyDetailPresenter?)?.appointRoomInfo?.participantMicStatus = isChecked
            }
            4 -> {
                // Leaves appointRoomInfo alone; ClickHandler reads the password switch again at
                // submit.
                ModifyDetailActivity.updatePwdVisibility(activity, isChecked)
            }
            5 -> {
                (activity.presenter as ModifyDetailPresenter?)?.appointRoomInfo?.autoCall = isChecked
            }

            else -> {
                throw  NullPointerException()
            }
        }
    }

}
