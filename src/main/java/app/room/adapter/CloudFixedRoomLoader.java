/*
 * Shared stateless RxJava source: each subscription asks MeetingProtocol for the H5 pages of type
 * 8 and emits the returned list as one item.
 */
package app.room.adapter;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;
import cn.meldenia.netprotocol.JNIH5PageInfo;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class CloudFixedRoomLoader implements ObservableOnSubscribe<List<JNIH5PageInfo>> {

    public static final CloudFixedRoomLoader INSTANCE = new CloudFixedRoomLoader();

    // Emits the H5 pages of type 8.
    @Override
    public final void subscribe(ObservableEmitter<List<JNIH5PageInfo>> it) {
        ResultHolder<ArrayList<JNIH5PageInfo>> result = MeetingProtocol.getInstance().getH5Pages(8);
        // Throws if getH5Pages returns no holder; only the holder's data list is passed on, and
        // nothing else in the holder is read here.
        Intrinsics.checkExpressionValueIsNotNull(result, "SDClintManager.getInstan…ANUAL_FIXED_MEETING_ROOM)");
        it.onNext(result.data);
    }

}
