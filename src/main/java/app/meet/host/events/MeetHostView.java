/*
 * Callbacks that the host presenter's event handlers use to refresh participants or the speaker.
 */
package app.meet.host.events;

import app.ui.BaseView;

public interface MeetHostView extends BaseView {
    void onParticipantsChanged();

    void onSpeakerChanged();
}
