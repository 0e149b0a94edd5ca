/*
 * Refreshes the participant row on the edit screen. It writes the given count text into the label
 * and removes the old avatars. It then adds a round text avatar for each of the first three
 * members in the presenter's selected list, so a longer list still shows only three.
 * showReserveCapital runs it through runOnUiThread.
 */
package com.sellavo.video.meeting.detail.modify

import android.widget.LinearLayout
import android.widget.TextView
import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.meeting.R
import com.sellavo.video.utils.OptionUtils

class MemberAvatarTask(private val activity: ModifyDetailActivity, private val capitalText: String) : Runnable {
    override fun run() {
        activity.findViewById<TextView>(R.id.tv_room_reser_capital).text = capitalText

        activity.findViewById<LinearLayout>(R.id.ll_room_person_img).removeAllViews()
        (activity.presenter as ModifyDetailPresenter?)?.selectedMembers?.take(3)?.forEach { member ->
            val c = CircleTextImageView(activity)
            // Each avatar is a lay_32 square with a lay_2 left margin and no other margins.
            val layParams = LinearLayout.LayoutParams(
                    activity.resources.getDimensionPixelSize(R.dimen.lay_32),
                    activity.resources.getDimensionPixelSize(R.dimen.lay_32))
            layParams.setMargins(activity.resources.getDimensionPixelSize(R.dimen.lay_2), 0, 0, 0)
            c.layoutParams = layParams
            c.setTextColor(activity.resources.getColor(R.color.white_color))
            c.textSize = activity.resources.getDimensionPixelSize(R.dimen.font_14).toFloat()
            OptionUtils.showTextAvatar(activity, c, member.name)

            activity.findViewById<LinearLayout>(R.id.ll_room_person_img).addView(c)

        }
    }

}
