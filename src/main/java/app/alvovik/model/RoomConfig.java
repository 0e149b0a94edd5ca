/*
 * Holds a room's identity, schedule, capacity, mute, permission and layout settings and its host
 * as public mutable fields with no logic, so callers fill and read them directly. Booleans and
 * ints without an initializer start as false and 0.
 */
package app.alvovik.model;

import cn.meldenia.netprotocol.basicDataStructure.JNIUserInfo;

/**
 * The engine's copy of a room's settings (RtcEngineImpl.getRoomInfo fills it from JNIRoomInfo) and
 * the join options SudiNetClient.joinRoom sends. Defaults follow JNIRoomInfo.
 */
public class RoomConfig {
    public String roomId;
    public String password;
    /**
     * The string fields after roomId and password start as "", so readers get an empty string
     * rather than null until a value is copied in.
     */
    public String ruid = "";
    public int roomIdType;
    public String hostPasswd = "";
    public String subject = "";
    public int mediaMode;
    public long createTimeMs;
    public int capacity = 8;
    public int duration = 120;
    public int joinRoomMuteMode = 2;
    public int joinMuteMode = 2;
    public boolean joinRoomMicStatus = true;
    public boolean joinRoomVideoStatus = true;
    public boolean permissionMic = true;
    public boolean permissionShare = true;
    public boolean permissionJoinRoomById = true;
    public boolean allowPartOperSpeaker = true;
    public boolean isLocked;
    public boolean allowPartCancelMute = true;
    public boolean allowPartInviteOthers;
    public boolean allowRecordMeeting;
    public int allowCallInType = 1;
    public boolean autoLayout = true;
    public int layoutMode;
    public String inviteUrl = "";
    public int imPermission;
    /**
     * Null until a caller assigns it; nothing in this class creates one.
     */
    public JNIUserInfo hostInfo;

    /**
     * Only the room number and password are set here, and either may be null; every other field
     * keeps its default until the caller overwrites it.
     */
    public RoomConfig(String roomId, String password) {
        this.roomId = roomId;
        this.password = password;
    }
}
