package app.meeting.h5;

import cn.meldenia.netprotocol.JNIH5PageInfo;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;

import java.util.List;

import t.a.a.b.f;
import t.a.a.b.j;
import t.a.a.b.k;

import v.h.b.Intrinsics;

public final class H5PageSource<T> implements k<List<JNIH5PageInfo>> {

    public static final H5PageSource INSTANCE = new H5PageSource();

    @Override
    public final void a(j<List<JNIH5PageInfo>> emitter) {
        // Emits exactly one page list and never completes. The data is passed on without
        // filtering.
        ResultHolder result = MeetingProtocol.getInstance().getH5Pages(9);
        Intrinsics.a(result, "SDClintManager.getInstan\u2026(EnH5PageType.H5PAGE_ALL)");
        ((f)emitter).onNext(result.data);
    }

}
