/*
 * Describes a participant in a live meeting, with media and status flags and a nested
 * JNIStreamInfo. Identity is the pair of account and stream type: equals and hashCode compare only
 * these, so one account with two stream types counts as two participants, and other fields can
 * change without altering identity. Both constructors go through init, which sets each own field
 * to a fixed default. The stream object is created once, when the instance is created, and init
 * only rewrites its type.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 参会者信息
 */
public class JNIParticipantInfo implements Serializable {
    public String account;                  ///< 用户账号
    public String phone;                    ///< 用户手机号
    public String nickName;                 ///< 用户昵称
    public String orgName;                  ///< 所属组织
    public String userIcon;                 ///< 头像地址
    public int terminalType;                ///< 参会者终端类型
    public JNIStreamInfo stream = new JNIStreamInfo();            ///< 参会者媒体流信息

    public int accountType;                 ///< 用户类型
    public int role;                        ///< 用户角色
    public int order;                       ///< 参会者顺序
    public long createTimeMs;               ///< 加入会议时间
    public boolean onlineStatus;            ///< 在线标志, 前台可忽略
    public boolean videoStatus;             ///< 视频开关状态
    public boolean audioInStatus;           ///< 麦克风开关状态
    public boolean audioOutStatus;          ///< 扬声器开关状态
    public boolean shareStatus;             ///< 分享开关状态
    public boolean handStatus;              ///< 举手开关状态
    public boolean speakStatus;             ///< 是否代理发言人
    public boolean isVoiceMode;             ///< 是否是语音模式
    public boolean isStreaming;             ///< 是否是正在推流
    public long startRecordingTime;         ///< 开始录制时间，0：从未录制，非0：录制时间
    public int pushStreamStatus;            ///< 推流状态
    public String appVersion;               ///< app版本号
    public String functionality;            ///< 拥有的功能

    /**
     * Creates an entry with an empty account and stream type 0.
     */
    public JNIParticipantInfo() {
        init("", 0);
    }

    /**
     * aAccount may be null; equals and hashCode treat a null account as a value of its own.
     */
    public JNIParticipantInfo(String aAccount, int type) {
        init(aAccount, type);
    }

    @Override
    public int hashCode()
    {
        // Example: account "a" with stream type 2 gives 31 * (31 * 1 + 97) + 2 = 3970. A null
        // account adds 0, and a null stream adds 0, the same as a stream of type 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((account == null) ? 0 : account.hashCode());
        result = prime * result + ((stream == null) ? 0 : stream.type);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Demands an exact class match, so an instance of a subclass never equals a
        // JNIParticipantInfo, even with the same account and stream type.
        if (JNIParticipantInfo.class != obj.getClass())
            return false;
        JNIParticipantInfo other = (JNIParticipantInfo) obj;
        // Two null accounts match, and the empty branch falls through to the stream check; one
        // null account, or two accounts that differ, returns false.
        if ((account == null) && (other.account == null)) {
        } else if ((account == null) || (other.account == null) || !account.equals(other.account)) {
            return false;
        }

        // Streams are compared only by type, so differences in id, hasVideo and hasAudio are
        // ignored; a null stream equals only another null stream.
        if ((stream == null) && (other.stream == null)) {
        } else if ((stream == null) || (other.stream == null) || (stream.type != other.stream.type)) {
            return false;
        }
        return true;
    }

    /**
     * Resets each own field but keeps the same stream object and changes only its type, so the
     * stream's id and media flags keep their earlier values. Calling this on an object held in a
     * hash-based collection changes its hash whenever the account or type changes, and the entry
     * can then no longer be found.
     */
    public void init(String aAccount, int type) {
        account = aAccount;
        phone = "";
        nickName = "";
        orgName = "";
        userIcon = "";
        terminalType = 0;
        accountType = 0;
        // Several defaults are not zero or false: role 1, order -1, onlineStatus true and
        // pushStreamStatus 1. Code that reads zero or false as "unset" will see these as set
        // values.
        role = 1;
        order = -1;
        createTimeMs = 0;
        onlineStatus = true;
        videoStatus = false;
        audioInStatus = false;
        audioOutStatus = false;
        shareStatus = false;
        handStatus = false;
        speakStatus = false;
        isVoiceMode = false;
        isStreaming = false;
        startRecordingTime = 0;
        pushStreamStatus = 1;
        // Needs stream to be non-null. It is non-null after construction, but if a caller has set
        // it to null this line throws NullPointerException.
        stream.type = type;
        appVersion = "";
        functionality = "";
    }

    /**
     * Lists each own field but leaves out stream, so two entries that differ only in stream type
     * print the same text.
     */
    @Override
    public String toString() {
        return "JNIParticipantInfo{" +
                "account='" + account + '\'' +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", orgName='" + orgName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", terminalType=" + terminalType +
                ", accountType=" + accountType +
                ", role=" + role +
                ", order=" + order +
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
                ", appVersion='" + appVersion + '\'' +
                ", functionality='" + functionality + '\'' +
                '}';
    }
};
