/*
 * On each subscription, reads the room info currently held by MeetingHistory and emits it once.
 * When nothing is stored, the subscriber receives neither a value nor completion.
 */
package app.meeting.room;

import cn.meldenia.netprotocol.JNIRoomInfo;

import app.history.MeetingHistory;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class RoomInfoSource<T> implements ObservableOnSubscribe<JNIRoomInfo> {

    public static final RoomInfoSource INSTANCE = new RoomInfoSource();

    @Override
    public final void subscribe(ObservableEmitter<JNIRoomInfo> emitter) {
        JNIRoomInfo info = MeetingHistory.INSTANCE.getRoomInfo();
        // The null check is needed because RxJava 3 emitters reject null values.
        if (info != null) {
            emitter.onNext(info);
        }

    }
}
