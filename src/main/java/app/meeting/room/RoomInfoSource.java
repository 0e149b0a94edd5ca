package app.meeting.room;

import cn.meldenia.netprotocol.JNIRoomInfo;

import app.history.MeetingHistory;

import t.a.a.b.j;
import t.a.a.b.k;

public final class RoomInfoSource<T> implements k<JNIRoomInfo> {

    public static final RoomInfoSource INSTANCE = new RoomInfoSource();

    @Override
    public final void a(j<JNIRoomInfo> emitter) {
        JNIRoomInfo info = MeetingHistory.getRoomInfo();
        // Emits nothing when no info is stored. It never signals completion either.
        if (info != null) {
            emitter.onNext(info);
        }

    }
}
