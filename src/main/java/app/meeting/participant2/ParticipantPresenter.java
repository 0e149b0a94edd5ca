/*
 * Presenter bound to a ParticipantView, adding no members of its own.
 */
package app.meeting.participant2;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class ParticipantPresenter extends BasePresenter<ParticipantView> {
}
