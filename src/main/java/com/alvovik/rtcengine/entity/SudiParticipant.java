/*
 * Describes one member of a room: the inherited account identity plus room, role, order and device
 * or sharing state. Identity for equals and hashCode is the account alone. convertParticipant
 * refreshes the remaining state from another instance for the same person. SudiStream extends this
 * class, so each stream also carries these fields.
 */
package com.alvovik.rtcengine.entity;

import app.common.CommonUtils;

import cn.meldenia.netprotocol.JNIStreamInfo;

import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiTerminalType;

import java.io.Serializable;

public class SudiParticipant extends SudiUser implements Serializable {
    /************基础属性start************/
    public String roomId; //房间ID
    public SudiRoomRole role; //当前角色
    public int order; //排序
    /************基础属性end************/

    /************扩展属性start************/
    public String orgName; //组织名称（多组织）
    public SudiTerminalType terminalType; //终端类型
    public long createTimeMs; //创建时间
    public boolean onlineStatus; //在线状态
    public boolean videoStatus; //视频设备状态
    public boolean audioInStatus; //麦克风设备状态
    public boolean audioOutStatus; //扬声器设备状态
    public boolean shareStatus; //共享状态
    public boolean handStatus; //举手状态
    public boolean speakStatus; //发言状态
    public boolean isVoiceMode; //是否是纯语音模式
    public boolean isStreaming; //正在直播
    public long startRecordingTime; //开启录制的时间
    public int pushStreamStatus; //设备推流状态：0-不能推流，其他-可以推流
    /**
     * convertParticipant assigns this reference, so two participants can end up sharing one
     * SudiFunctionalityBean.
     */
    public SudiFunctionalityBean functionality; //参会人员扩展(json返回)
    /************扩展属性end************/

    /*************内部属性start*************/
    public int accountType;
    public JNIStreamInfo streamInfo; //需要拉取的媒体流
    /*************内部属性end*************/


    public void convertParticipant(SudiParticipant participant) {
        this.phone = participant.phone;
        this.username = participant.username;

        this.orgName = participant.orgName;
        this.role = participant.role;
        this.order = participant.order;
        this.terminalType = participant.terminalType;
        this.createTimeMs = participant.createTimeMs;
        this.onlineStatus = participant.onlineStatus;
        this.videoStatus = participant.videoStatus;
        this.audioInStatus = participant.audioInStatus;
        this.audioOutStatus = participant.audioOutStatus;
        this.shareStatus = participant.shareStatus;
        this.handStatus = participant.handStatus;
        this.speakStatus = participant.speakStatus;
        this.isVoiceMode = participant.isVoiceMode;
        this.isStreaming = participant.isStreaming;
        this.startRecordingTime = participant.startRecordingTime;
        this.pushStreamStatus = participant.pushStreamStatus;
        this.functionality = participant.functionality;
    }

    /**
     * Requires the same runtime class, so a SudiParticipant never equals a SudiUser or SudiStream
     * with the same account. Both super.equals and the final line compare account, which must be
     * non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SudiParticipant that = (SudiParticipant) o;
        return account.equals(that.account);
    }

    /**
     * Matches equals by hashing only account, so a null account throws NullPointerException.
     */
    @Override
    public int hashCode() {
        return account.hashCode();
    }


    /**
     * A short form with only account, roomId, role and createTimeMs, unlike toString, which lists
     * every state field.
     */
    public String toKeyString() {
        return "SudiParticipant{" +
                "account='" + account + '\'' +
                ", roomId='" + roomId + '\'' +
                ", role=" + role +
                ", createTimeMs=" + createTimeMs +
                '}';
    }

    @Override
    public String toString() {
        return "SudiParticipant{" +
                super.toString() +
                ", roomId='" + roomId + '\'' +
                ", role=" + role +
                ", order=" + order +
                ", orgName=" + orgName +
                ", terminalType=" + terminalType +
                ", createTimeMs=" + createTimeMs +
                ", onlineStatus=" + onlineStatus +
                ", videoStatus=" + videoStatus +
                ", audioInStatus=" + audioInStatus +
                ", audioOutStatus=" + audioOutStatus +
                ", shareStatus=" + shareStatus +
                ", handStatus=" + handStatus +
                ", speakStatus=" + speakStatus +
                ", isVoiceMode=" + isVoiceMode +
                ", isStreaming=" + isStreaming +
                ", startRecordingTime=" + startRecordingTime +
                ", pushStreamStatus=" + pushStreamStatus +
                '}';
    }

    /**
     * The SudiUser constructor also sets username to account, so a participant made here is named
     * by its account until something assigns a name.
     */
    public SudiParticipant(String account, String roomId) {
        super(account);
        this.roomId = roomId;
    }

    /**
     * Starts from user.account, so username first equals the account. It then passes user and this
     * to CommonUtils.copyFields, scoped to SudiUser.class. SudiStream goes through this
     * constructor when it is built from a participant.
     */
    public SudiParticipant(SudiUser user, String roomId) {
        super(user.account);
        this.roomId = roomId;
        CommonUtils.copyFields(SudiUser.class, user, this);

    }
}
