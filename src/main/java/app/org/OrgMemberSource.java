/*
 * Observable source that fetches one organization's members from MeetingProtocol on the
 * subscribing thread. It emits the result's data once through onNext. It never calls onComplete,
 * so the stream stays open after the item.
 */
package app.org;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class OrgMemberSource implements ObservableOnSubscribe<JNIOrgMemberInfo[]> {
    public final int orgId;

    @Override
    public final void subscribe(ObservableEmitter<JNIOrgMemberInfo[]> emitter) {
        ResultHolder<JNIOrgMemberInfo[]> orgMembers = MeetingProtocol.getInstance().getOrgMembers(this.orgId);
        emitter.onNext(orgMembers.data);
    }

    public OrgMemberSource(int orgId) {
        this.orgId = orgId;
    }
}
