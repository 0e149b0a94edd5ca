package meeting.room.view;

/**
 * One-method contract; implementers must provide onDestroy2 under exactly that name.
 */
public interface RoomStateCallback {
    void onDestroy2();
}
