/*
 * An RxJava consumer that turns an emitted array of organization members into a mutable list. It
 * passes the list to showOrgMembers together with the orgInfo captured at construction, and it
 * does nothing when the presenter has no view.
 */
package app.meeting.member;

import cn.meldenia.netprotocol.JNIOrgInfo;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import kotlin.collections.ArraysKt;

import io.reactivex.rxjava3.functions.Consumer;

public final class OrgMembersConsumer<T> implements Consumer<JNIOrgMemberInfo[]> {

    public final JNIOrgInfo orgInfo;

    public final MemberPresenter presenter;

    public OrgMembersConsumer(MemberPresenter presenter, JNIOrgInfo orgInfo) {
        this.presenter = presenter;
        this.orgInfo = orgInfo;
    }

    @Override
    public void accept(JNIOrgMemberInfo[] it) {
        OrgMemberView view = presenter.view;
        if (view != null) {
            view.showOrgMembers(orgInfo, ArraysKt.toMutableList(it));
        }
    }
}
