package app.room.adapter;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;
import cn.meldenia.netprotocol.JNIH5PageInfo;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CloudConcurrencyLoader<T> implements t.a.a.b.k<T> {

    /**
     * Shared single instance; it holds no state.
     */
    public static final CloudConcurrencyLoader INSTANCE = new CloudConcurrencyLoader<>();

    // Emits the H5 pages of type 7.
    @Override
    public final void a(t.a.a.b.j<T> it) {
        // Requests type 7, the type CompanyNumConsumer keeps; change both together.
        ResultHolder<List<JNIH5PageInfo>> result = MeetingProtocol.getInstance().getH5Pages(7);
        Intrinsics.a(result, "SDClintManager.getInstan…_USER_MANUAL_CONCURRENCY)");
        ((t.a.a.b.f) it).onNext(result.data);
    }

}
