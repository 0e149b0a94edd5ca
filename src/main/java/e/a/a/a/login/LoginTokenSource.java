/*
 * Emits the logout result code from MeetingProtocol as a single Integer. It never calls
 * onComplete, so subscribers see no completion signal.
 */
package e.a.a.a.login;

import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class LoginTokenSource<T> implements ObservableOnSubscribe<Integer> {
    public static final LoginTokenSource INSTANCE = new LoginTokenSource();

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        if (emitter != null) {
            emitter.onNext(Integer.valueOf(MeetingProtocol.getInstance().logout()));
        }
    }
}
