/*
 * Holds the settings of one meeting: identity, passwords, timing, capacity, join-time media
 * states, participant permissions, layout and host details. By default the room has capacity 8 and
 * duration 120, allows mic, share and joining by room id, has recording off and is unlocked. The
 * nested confLayout and hostInfo objects are created with the instance, so they are non-null until
 * a caller replaces them.
 */
package cn.meldenia.netprotocol;

import cn.meldenia.netprotocol.basicDataStructure.JNIUserInfo;

import java.io.Serializable;

/**
 * 会议信息
 */
public class JNIRoomInfo implements Serializable {


    /**
     * A non-static inner class, so each instance is bound to an enclosing JNIRoomInfo. Creating
     * one elsewhere needs room.new JNIConferenceLayout(), and serializing a layout also serializes
     * its enclosing room.
     */
    public class JNIConferenceLayout implements Serializable {
        // 自动排版支持手动开启和开始开关
        public boolean automatically = true;   ///< false 手动开启  true 自动开启
        public int mode = 0;          ///< 当automatically为true时，mode才有意义 0: 组织模式；1：评论模式；2：自由模式
    }
    public String roomId = "";                       ///< 房间号
    public String ruid = "";                         ///< 会议唯一ID
    public int roomIdType = 0;                       ///< 房间号类型
    public String password = "";                     ///< 普通会议密码（字符串）
    public String hostPasswd = "";                   ///< 主持会议密码（字符串）
    public String subject = "";                      ///< 主题
    public int mediaMode = 0;                     ///< 音视频模式，正常模式为0
    public long createTimeMs = 0;                    ///< 创建时间
    public long endTimeMs = 0;                       ///< 结束时间
    public int capacity = 8;                      ///< 会议容量，默认为8
    public int duration = 120;                         ///< 会议时长
    public int joinRoomMuteMode = 2;                 ///< 进会静音模式
    public boolean joinRoomMicStatus = true;    ///< 进会是，true ;麦克风开关
    public boolean joinRoomVideoStatus = true;  ///< 进会是，true ;视频开关
    public boolean permissionMic = true;        ///< true 麦克风权限
    public boolean permissionShare = true;      ///< true 分享权限
    public boolean permissionJoinRoomById = true;///< 通过房间号入会权限
    public boolean allowPartOperSpeaker = true; ///< 允许与会者操作发言人功能
    public boolean isLocked = false;            ///< 开启锁会
    public boolean allowPartCancelMute = true;  ///< 保留字段
    public boolean allowPartInviteOthers = false;///< false不允许与会者邀请他人入会
    public int allowCallInType = 1;             ///< 保留字段
    public boolean allowRecordMeeting = false;   ///< 默认是false
    /**
     * Created through the inner class, so this layout is tied to this room instance; copying it
     * into another room keeps its link to the original one.
     */
    public JNIConferenceLayout confLayout = new JNIConferenceLayout();    ///< 自动排版状态信息
    public int imPermission = 0;              ///< IM权限设置
    public JNIUserInfo hostInfo = new JNIUserInfo();              ///< 主持人信息
    public String inviteUrl = "";         ///< 邀请与会者入会的连接
};
