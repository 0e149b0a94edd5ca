/*
 * Fetches the members of the organization orgId from MeetingProtocol when subscribed. It emits
 * result.data, cast to an array, through a single onNext, and a null emitter skips the fetch.
 */
package app.meeting.member;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class OrgMembersOnSubscribe<T> implements ObservableOnSubscribe<JNIOrgMemberInfo[]> {

    public final int orgId;

    public OrgMembersOnSubscribe(int orgId) {
        this.orgId = orgId;
    }

    @Override
    public final void subscribe(ObservableEmitter<JNIOrgMemberInfo[]> it) {
        if (it != null) {
            // The protocol call runs on whichever thread performs the subscription.
            ResultHolder result = MeetingProtocol.getInstance().getOrgMembers( orgId);
            it.onNext((JNIOrgMemberInfo[])result.data);
        }
    }
}
