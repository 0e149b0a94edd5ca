/*
 * Click listener bound to one appointment room that forwards the room to the adapter's item
 * listener. The listener is read at click time, so one set after binding still receives the click.
 * If none is set, the click is dropped.
 */
package app.meet.list;

import android.view.View;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;

public final class AppointRoomClickListener implements android.view.View.OnClickListener {
    public final JNIAppointRoomInfo room;
    public final MeetListAdapter adapter;

    @Override // android.view.View$OnClickListener
    public final void onClick(View view) {
        MeetListAdapter.ItemClickListener listener = this.adapter.getListener();
        if (listener != null) {
            listener.onItemClick(this.room);
        }
    }

    public AppointRoomClickListener(MeetListAdapter adapter, JNIAppointRoomInfo room) {
        this.adapter = adapter;
        this.room = room;
    }
}
