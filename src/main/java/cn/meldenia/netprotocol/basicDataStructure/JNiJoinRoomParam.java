/*
 * Options for joining a room: id, password, media and stream settings, initial audio and video
 * state, role and nickname.
 */
package cn.meldenia.netprotocol.basicDataStructure;

public class JNiJoinRoomParam {

    public String roomId;
    public String password;
    public int mediaMode;
    public int duration;
    public String useIdInRoom;
    public int streamType;
    public boolean videoStatus;
    public boolean audioStatus;
    /**
     * The constructor assigns these two fields again, with the same values as their initializers.
     */
    public boolean jointype = true;
    public boolean isReconnected = false;
    public String ruid;
    public int role;
    public String nickname;

    /**
     * Defaults are duration 120, role 1, audio and video on, jointype true and reconnect false,
     * with other numbers at 0 and strings empty.
     */
    public JNiJoinRoomParam() {
        roomId = "";
        password = "";
        mediaMode = 0;
        duration = 120;
        useIdInRoom = "";
        streamType = 0;
        videoStatus = true;
        audioStatus = true;
        jointype = true;
        isReconnected = false;
        ruid = "";
        role = 1;
        nickname = "";
    }
}
