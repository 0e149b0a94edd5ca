/*
 * Holds one invitee of a scheduled meeting as plain public fields; strings start empty and numbers
 * at zero, so a fresh instance has no null field.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 与会人信息
 */
public class JNIAppointParticipantInfo implements Serializable {
    public String account = "";             ///< 用户账号
    public String nickName = "";            ///< 用户昵称
    public int orgId = 0;                ///< 组织ID
    public String userIcon = "";            ///< 头像地址
    public int accountType = 0;          ///< 账号类型
};
