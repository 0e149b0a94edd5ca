/*
 * View contract: a signal after a successful participant refresh, and a call that shows a
 * participant list.
 */
package app.meeting.participant2;

import cn.meldenia.netprotocol.JNIParticipantInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.ui.BaseView;

public interface ParticipantView extends BaseView {
    void onParticipantsRefreshed();

    void showParticipants(@NotNull List<JNIParticipantInfo> participants);
}
