package app.meeting.h5;

import cn.meldenia.netprotocol.JNIH5PageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import t.a.a.d.c;

import v.h.b.Intrinsics;

public final class H5PageListConsumer<T> implements c {

    public final H5PagePresenter host;

    @Override
    public void accept(Object value) {
        List list = (List) value;
        Intrinsics.a(list, "it");
        Iterable pages = v.e.b.a((Collection) list);

        // An empty list shows nothing. The view is read again for each page, so a detach mid-loop
        // stops the remaining deliveries.
        if (((ArrayList) pages).size() != 0) {
            for (JNIH5PageInfo info : (Iterable<JNIH5PageInfo>) pages) {
                H5PageView view = this.host.view;
                if (view != null) {
                    String url = info.url;
                    Intrinsics.a((Object) url, "it.url");
                    view.showPage(url, info.type);
                }
            }
        }

    }


    public H5PageListConsumer(H5PagePresenter host) {
        this.host = host;
    }
}
