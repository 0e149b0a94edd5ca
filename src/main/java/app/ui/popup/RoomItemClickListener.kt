/*
 * Handles a tap on a room row: it marks only the tapped room as checked, refreshes the popup's
 * adapter, reports the position and room to the popup's callback and then closes the popup.
 */
package app.ui.popup

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralterio.meeting.base.entity.SudiMeetingRoom

class RoomItemClickListener(
    val popup: SettingMeetingNumberPopupWindow,
    val roomsRef: ArrayList<SudiMeetingRoom>
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        roomsRef.forEachIndexed { index, sudiMeetingRoom ->
            sudiMeetingRoom.checked = position == index
        }
        popup.adapter?.notifyDataSetChanged()
        popup.itemSelectedCallback?.invoke(position, roomsRef[position])
        popup.dismiss()
    }

}
