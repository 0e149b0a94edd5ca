package app.meeting.room;

import cn.meldenia.netprotocol.JNIRoomInfo;

import t.a.a.d.c;

public final class RoomInfoConsumer<T> implements c {

    public final InviteMembersPresenter host;

    @Override
    public void accept(Object value) {
        JNIRoomInfo info = (JNIRoomInfo) value;
        RoomInfoCallback view = this.host.view;
        // The view may already be detached. In that case the value is dropped.
        if (view != null) {
            view.onRoomInfo(info);
        }

    }

    public RoomInfoConsumer(InviteMembersPresenter host) {
        this.host = host;

    }
}
