package app.room.adapter;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;
import cn.meldenia.netprotocol.JNIH5PageInfo;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CloudFixedRoomLoader<T> implements t.a.a.b.k<T> {

    /**
     * Shared single instance; it holds no state.
     */
    public static final CloudFixedRoomLoader INSTANCE = new CloudFixedRoomLoader<>();

    // Emits the H5 pages of type 8.
    @Override
    public final void a(t.a.a.b.j<T> it) {
        ResultHolder<List<JNIH5PageInfo>> result = MeetingProtocol.getInstance().getH5Pages(8);
        Intrinsics.a(result, "SDClintManager.getInstan…ANUAL_FIXED_MEETING_ROOM)");
        ((t.a.a.b.f) it).onNext(result.data);
    }

}
