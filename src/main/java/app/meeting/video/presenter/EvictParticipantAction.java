/*
 * Serves as the source of an RxJava Observable. It reads the account of the participant in the
 * presenter's tile, passes that account with 0 to the native evictedParticipant call, and emits
 * the call's integer result through the emitter.
 */
package app.meeting.video.presenter;

import cn.meldenia.netprotocol.JNISudiNetProtocol;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import app.meeting.MeetingProtocol;

import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.entity.SudiUser;

public final class EvictParticipantAction<T> implements ObservableOnSubscribe<Integer> {
    public final VideoItemPresenter presenter;

    public EvictParticipantAction(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        // The MeetingProtocol instance is fetched before the native call, but its return value is
        // not kept.
        MeetingProtocol.getInstance();
        VideoItemModeInfo videoItemModeInfo = this.presenter.videoItemInfo;
        SudiUser participantInfo;
        String account;
        if (videoItemModeInfo != null && (participantInfo = videoItemModeInfo.getParticipantInfo()) != null) {
            account = participantInfo.account;
        } else {
            account = null;
        }
        // A missing tile or participant passes a null account to the native call.
        emitter.onNext(JNISudiNetProtocol.evictedParticipant(account, 0));
    }
}
