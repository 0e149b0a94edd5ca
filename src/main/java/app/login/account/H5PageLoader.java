/*
 * A single shared subscribe source that asks MeetingProtocol for H5 pages of the type noted below.
 * It emits the result's data once and does not call onComplete.
 */
package app.login.account;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;

import cn.meldenia.netprotocol.JNIH5PageInfo;

import java.util.List;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class H5PageLoader implements ObservableOnSubscribe<List<JNIH5PageInfo>> {
    public static final H5PageLoader instance;

    @Override
    public final void subscribe(ObservableEmitter<List<JNIH5PageInfo>> emitter) {
        // 9: EnH5PageType.H5PAGE_ALL
        ResultHolder result = MeetingProtocol.getInstance().getH5Pages(9);
        // Raw type, because result.data is typed Object.
        Emitter rawEmitter = emitter;
        // The data is cast unchecked. A non-List value surfaces as a ClassCastException at the
        // consumer's cast, and RxJava turns a null into an error signal.
        rawEmitter.onNext(result.data);
    }

    static {
        instance = new H5PageLoader();
    }
}
