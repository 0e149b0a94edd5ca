/*
 * Describes a scheduled meeting by wrapping a JNIRoomInfo with booking details, the creator's
 * identity, the default media states for host and participants, and a list of invitees. In a fresh
 * instance every boolean field starts true and every string starts empty.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预约会议信息
 */
public class JNIAppointRoomInfo implements Serializable {
    /**
     * The nested room has its own ruid field, separate from the one below; nothing in this class
     * keeps the two in step.
     */
    public JNIRoomInfo roomInfo = new JNIRoomInfo();  ///< 预约会议基本信息

    public String ruid = "";                     ///< 预约会议唯一ID
    public boolean autoCall = true;           ///< 是否自动呼叫
    public String desc = "";                ///< 会议描述
    public String moderatorRoomId = "";           ///< 主持人号码
    public String createorUsername = "";    ///< 创建者用户昵称
    public String createorAccount = "";      ///< 创建者账号
    public String createUserIcon = "";       ///< 创建者用户头像
    public int creatorAccountType = 0;       ///< 创建者账号类型
    public boolean moderatorVideoStatus = true;       ///< 主持人视频状态
    public boolean moderatorMicStatus = true;         ///< 主持人麦克风状态
    public boolean participantVideoStatus = true;     ///< 普通与会者视频状态
    public boolean participantMicStatus = true;       ///< 普通与会者麦克风状态
    /**
     * Starts as an empty, mutable list, so callers can add invitees without a null check.
     */
    public ArrayList<JNIAppointParticipantInfo> participantInfoArrayList = new ArrayList<>();  ///< 预约会与会人列表
    public int processStatus = 0;           ///< 处理状态(用于显示状态文字)

};
