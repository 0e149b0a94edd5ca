package app.room.adapter;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;
import cn.meldenia.netprotocol.JNIH5PageInfo;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CloudManualLoader<T> implements t.a.a.b.k<T> {

    /**
     * Shared single instance; it holds no state.
     */
    public static final CloudManualLoader INSTANCE = new CloudManualLoader<>();

    // Emits the H5 pages of type 6.
    @Override
    public final void a(t.a.a.b.j<T> it) {
        // Requests type 6, the type CompanyCloudConsumer keeps; change both together.
        ResultHolder<List<JNIH5PageInfo>> result = MeetingProtocol.getInstance().getH5Pages(6);
        Intrinsics.a(result, "SDClintManager.getInstan…_USER_MANUAL_CLOUD_STORE)");
        ((t.a.a.b.f) it).onNext(result.data);
    }

}
