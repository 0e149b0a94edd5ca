/*
 * Calls the native username update when subscribed and emits its integer result code once, without
 * completing.
 */
package userinfo;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/********************************
 * 修改昵称
 *******************************/
public final class UsernameUpdater implements ObservableOnSubscribe<Integer> {
    public final String username;

    public UsernameUpdater(String username) {
        this.username = username;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {

        // Throwing null raises a NullPointerException, which Observable.create routes to the
        // subscriber's error path, so updateUsername runs only when both protocol objects exist.
        if (MeetingProtocol.getInstance() == null) {
            throw null;
        }
        if (MeetingProtocol.roomProtocolApi == null) {
            throw null;
        }
        emitter.onNext(JNISudiNetProtocol.updateUsername(this.username));
    }
}
