/*
 * A shared singleton that reads the organization tree through the native getOrgTree call and emits
 * it once, trimmed to the count the call reports. If MeetingProtocol.instance is still null after
 * getInstance(), `throw null` raises a NullPointerException.
 */
package app.meeting.member;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIOrgInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class OrgTreeOnSubscribe<T> implements ObservableOnSubscribe<JNIOrgInfo[]> {

    public static final OrgTreeOnSubscribe INSTANCE = new OrgTreeOnSubscribe<>();

    @Override
    public final void subscribe(ObservableEmitter<JNIOrgInfo[]> it) {
        if (it != null) {
            MeetingProtocol.getInstance();
            if (MeetingProtocol.instance != null) {
                JNICommType commType = new JNICommType();
                // 先取到 32 个元素的缓冲区，再按返回的数量截取
                JNIOrgInfo[] buffer = new JNIOrgInfo[32];
                JNISudiNetProtocol.getOrgTree(commType, buffer);
                // commType.number tells how many buffer slots were filled.
                int count = commType.number;
                JNIOrgInfo[] orgInfos = new JNIOrgInfo[count];
                // For example, a count of 5 copies slots 0 to 4, while a count above 32 makes
                // System.arraycopy throw.
                System.arraycopy(buffer, 0, orgInfos, 0, count);
                it.onNext(orgInfos);
            } else {
                throw null;
            }
        }
    }
}
