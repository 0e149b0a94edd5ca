/*
 * Mutable room and session flags kept in one static shared instance that handlers read and write
 * directly, for example joined and logEnabled.
 */
package meeting.session;

import java.util.ArrayList;

public class RoomState {

  public RoomState() {
    new ArrayList<>();
  }

  public static class Holder {
    public static RoomState instance = new RoomState();
  }

  public boolean joined = false;
  public boolean ready = false;
  public String label = "";

  public String description = "";
  public String ruid = "";
  public String roomId = "";
  public boolean logEnabled = true;
  public String currentRoomId = "";
}
