/*
 * Receives swipe actions by position and drag moves from ParticipantDragCallback.
 */
package app.meeting.participant2;

public interface ParticipantActionListener {
    void onParticipantAction(int position);

    void onParticipantMove(int fromPosition, int toPosition);
}
