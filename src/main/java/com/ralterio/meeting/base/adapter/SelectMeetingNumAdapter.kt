/*
 * Shows a list of meeting rooms, each with a check icon, its name, an optional room id, and a
 * status dot. The id is hidden for type 0 rooms, and type 2 rooms also show their capacity. The
 * dot appears only when the adapter's meetingType is 1. replaceData swaps the whole list.
 */
package com.ralterio.meeting.base.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.entity.SudiMeetingRoom

class SelectMeetingNumAdapter(mData: MutableList<SudiMeetingRoom>, var meetingType: Int) : BaseQuickAdapter<SudiMeetingRoom, BaseViewHolder>(R.layout.item_select_meeting_num, mData) {

    fun replaceData(meetingRoomList: java.util.ArrayList<SudiMeetingRoom>) {
        // An empty list is ignored, so the rooms already shown stay on screen; a non-empty list
        // replaces all of them and redraws every row.
        if (meetingRoomList.isEmpty()) return
        mData.clear()
        mData.addAll(meetingRoomList)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: SudiMeetingRoom) {
        if(item.checked){
            helper.itemView.findViewById<ImageView>(R.id.iv_checkbox).setImageResource(R.drawable.setup_icon_chose)
        }else{
            helper.itemView.findViewById<ImageView>(R.id.iv_checkbox).setImageResource(R.drawable.setup_icon_unchose)
        }
        helper.itemView.findViewById<TextView>(R.id.tv_title).text = item.name
        helper.itemView.findViewById<TextView>(R.id.tv_meeting_id).visibility=if(item.type==0){
            View.GONE
        }else{
            View.VISIBLE
        }
        helper.itemView.findViewById<TextView>(R.id.tv_meeting_id).text = if(item.type==2){
            // For a type 2 room with id "A1" and capacity 8, the text reads "A1 (8方)"; other types
            // show the id alone, and type 0 hides the view anyway.
            item.id +" ("+item.capacity+"方)"
        }else {
            item.id
        }

        // The dot is shown only for meetingType 1, but its image is set for every row: status 0
        // uses one drawable, and any other status uses the red one.
        helper.itemView.findViewById<ImageView>(R.id.iv_status).visibility=if(meetingType==1){
            View.VISIBLE
        }else{
            View.GONE
        }
        if(item.status==0){
            helper.itemView.findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.meeting_poit_ing)
        }else{
            helper.itemView.findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.meeting_poit_ing_red)
        }
    }
}
