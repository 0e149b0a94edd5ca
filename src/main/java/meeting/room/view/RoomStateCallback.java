package meeting.room.view;

/**
 * Told of a tap on the room's video area (or on its voice-mode member list); the room screens
 * show or hide their controls.
 */
public interface RoomStateCallback {
    void onVideoClick();
}
