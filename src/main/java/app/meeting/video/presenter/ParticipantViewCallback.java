package app.meeting.video.presenter;

import app.ui.BaseView;

/**
 * Receives per-participant changes from VideoItemPresenter; each boolean carries the new state of
 * that flag.
 */
public interface ParticipantViewCallback extends BaseView {
    void confirmReplaceSpeaker();

    void onCameraStatusChanged(boolean enabled);

    void onEvicted();

    void onHandStatusChanged(boolean raised);

    void onMicStatusChanged(boolean enabled);

    void onParticipantOnlineChanged(boolean online);

    void onPinStatusChanged(boolean pinned);

    void onVideoTurnedOff();

    void onVoiceModeChanged(boolean enabled);

    /** A tap on the tile; the zoom view has nothing to do on it. */
    default void onItemClick() {
    }
}
