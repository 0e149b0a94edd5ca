/*
 * Takes a list of JNIH5PageInfo, as H5PageLoader emits, copies it and hands each page's url and
 * type to the presenter's view. It makes one showPageInfo call per page, in list order. An empty
 * list, or a detached view, shows nothing.
 */
package app.login.account;

import cn.meldenia.netprotocol.JNIH5PageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import io.reactivex.rxjava3.functions.Consumer;

public final class H5PageConsumer implements Consumer {
    public final AccountListPresenter presenter;

    @Override
    public void accept(Object value) {
        List list = (List) value;
        Iterable pages = CollectionsKt.toMutableList((Collection) list);
        if (((ArrayList) pages).size() != 0) {
            Iterator iterator = pages.iterator();

            while (iterator.hasNext()) {
                JNIH5PageInfo page = (JNIH5PageInfo) iterator.next();
                // The view is read again for every page, so if it detaches partway through, the
                // remaining pages are skipped.
                ValidationView view = this.presenter.view;
                if (view != null) {
                    String url = page.url;
                    view.showPageInfo(url, page.type);
                }
            }
        }

    }

    public H5PageConsumer(AccountListPresenter presenter) {
        this.presenter = presenter;
    }
}
