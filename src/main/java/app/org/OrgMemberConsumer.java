/*
 * Rx consumer that passes a member array to the presenter's view. The view is read on each call,
 * and the array is dropped when no view is attached.
 */
package app.org;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import io.reactivex.rxjava3.functions.Consumer;

public final class OrgMemberConsumer implements Consumer<JNIOrgMemberInfo[]> {
    public final OrgMemberPresenter presenter;

    @Override
    public void accept(JNIOrgMemberInfo[] infos) {
        OrgMemberView view = this.presenter.view;
        if (view != null) {
            view.showOrgMembers(infos);
        }
    }

    public OrgMemberConsumer(OrgMemberPresenter presenter) {
        this.presenter = presenter;
    }
}
