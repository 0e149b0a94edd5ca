/*
 * Forwards each room info value from a stream to the view of the InviteMembersPresenter it was
 * built with. The value is dropped when that presenter has no view.
 */
package app.meeting.room;

import cn.meldenia.netprotocol.JNIRoomInfo;

import io.reactivex.rxjava3.functions.Consumer;

public final class RoomInfoConsumer<T> implements Consumer {

    public final InviteMembersPresenter host;

    @Override
    public void accept(Object value) {
        // The raw Consumer type lets any object arrive here; a value that is not a JNIRoomInfo
        // fails with a ClassCastException.
        JNIRoomInfo info = (JNIRoomInfo) value;
        RoomInfoCallback view = this.host.view;
        if (view != null) {
            view.onRoomInfo(info);
        }

    }

    public RoomInfoConsumer(InviteMembersPresenter host) {
        this.host = host;

    }
}
