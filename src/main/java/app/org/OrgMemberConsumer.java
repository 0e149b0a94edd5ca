package app.org;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import t.a.a.d.c;

public final class OrgMemberConsumer<T> implements c<JNIOrgMemberInfo[]> {
    public final OrgMemberPresenter presenter;

    @Override // t.a.a.d.c
    public void accept(JNIOrgMemberInfo[] infos) {
        OrgMemberView view = this.presenter.view;
        // The view is read at delivery time. If it is gone, the members are dropped.
        if (view != null) {
            view.showOrgMembers(infos);
        }
    }

    public OrgMemberConsumer(OrgMemberPresenter presenter) {
        this.presenter = presenter;
    }
}
