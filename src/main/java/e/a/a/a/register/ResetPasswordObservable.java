package e.a.a.a.register;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ResetPasswordObservable implements ObservableOnSubscribe<Integer> {
    public final String account;
    public final String code;
    public final String password;

    public ResetPasswordObservable(String str, String str2, String str3) {
        this.account = str;
        this.code = str2;
        this.password = str3;
    }

    /**
     * Each subscription calls resetPassword once and emits its raw result code, leaving any check
     * of it to the subscriber.
     */
    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        MeetingProtocol.getInstance();
        String str = this.account;
        String str2 = this.code;
        String str3 = this.password;
        emitter.onNext(Integer.valueOf(JNISudiNetProtocol.resetPassword(str, str3, str2)));
    }
}
