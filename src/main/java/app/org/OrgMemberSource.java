package app.org;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;

import t.a.a.b.f;
import t.a.a.b.j;
import t.a.a.b.k;

public final class OrgMemberSource<T> implements k<T> {
    public final int orgId;

    @Override // t.a.a.b.k
    public final void a(j<JNIOrgMemberInfo[]> emitter) {
        // The lookup runs inline on the subscribing thread. Exactly one array is emitted, and no
        // completion or error is signalled here.
        ResultHolder orgMembers = MeetingProtocol.getInstance().getOrgMembers(this.orgId);
        f observer = (f) emitter;
        observer.onNext(orgMembers.data);
    }

    public OrgMemberSource(int orgId) {
        this.orgId = orgId;
    }
}
