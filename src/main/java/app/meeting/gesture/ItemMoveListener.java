/*
 * Callback contract reporting that an item moved from one position to another.
 */
package app.meeting.gesture;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
