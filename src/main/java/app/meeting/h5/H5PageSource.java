/*
 * Supplies the H5 page list to a reactive stream. On each subscription it asks MeetingProtocol for
 * H5 pages, passing type 9, and emits the result's data as a single list. It never calls
 * onComplete.
 */
package app.meeting.h5;

import cn.meldenia.netprotocol.JNIH5PageInfo;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class H5PageSource implements ObservableOnSubscribe<List<JNIH5PageInfo>> {

    public static final H5PageSource INSTANCE = new H5PageSource();

    @Override
    public final void subscribe(ObservableEmitter<List<JNIH5PageInfo>> emitter) {
        ResultHolder result = MeetingProtocol.getInstance().getH5Pages(9);
        Intrinsics.checkExpressionValueIsNotNull(result, "SDClintManager.getInstan\u2026(EnH5PageType.H5PAGE_ALL)");
        // result.data is cast without a check to a list of JNIH5PageInfo, and the list is handed
        // to the subscriber unchanged.
        emitter.onNext((List<JNIH5PageInfo>) result.data);
    }

}
