/*
 * Receives a list of H5 page entries and asks the presenter's current view to show each page's url
 * with its type code. Nothing is shown when the list is empty or the presenter has no view.
 */
package app.meeting.h5;

import cn.meldenia.netprotocol.JNIH5PageInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class H5PageListConsumer implements Consumer<Object> {

    public final H5PagePresenter host;

    @Override
    public void accept(Object value) {
        List list = (List) value;
        Intrinsics.checkExpressionValueIsNotNull(list, "it");
        // The Intrinsics check above throws if the emitted list is null, so only a non-null list
        // is copied here.
        Iterable pages = CollectionsKt.toMutableList(list);

        if (((ArrayList) pages).size() != 0) {
            for (JNIH5PageInfo info : (Iterable<JNIH5PageInfo>) pages) {
                // The view is read again for every page, so if it becomes null partway through,
                // the remaining pages are skipped.
                H5PageView view = this.host.view;
                if (view != null) {
                    String url = info.url;
                    Intrinsics.checkExpressionValueIsNotNull(url, "it.url");
                    view.showPage(url, info.type);
                }
            }
        }

    }


    public H5PageListConsumer(H5PagePresenter host) {
        this.host = host;
    }
}
