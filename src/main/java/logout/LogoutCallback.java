/*
 * Runs MeetingProtocol's logout when subscribed and emits its result code once. ConfirmPresenter
 * subscribes it on the io scheduler and delivers the code to LogoutResultCallback.
 */
package logout;

import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class LogoutCallback<T> implements ObservableOnSubscribe<Integer> {
    public static final LogoutCallback instance = new LogoutCallback();

    @Override
    public final void subscribe(ObservableEmitter<Integer> it) {
        it.onNext(MeetingProtocol.getInstance().logout());
    }
}
