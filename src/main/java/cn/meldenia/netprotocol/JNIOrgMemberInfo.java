/*
 * Describes one member of an organization: identity, contact details, department, status and an
 * invitation timeout, plus a frequent-contact flag that starts false. Every string starts empty
 * and every number starts at zero.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 组织成员信息
 */
public class JNIOrgMemberInfo implements Serializable {
    public int orgId = 0;              ///< 部门ID
    public String account = "";        ///< 用户账号
    public String name = "";           ///< 用户昵称
    public String userIcon = "";       ///< 用户图片地址
    public int status = 0;             ///< 用户状态
    public int accountType = 0;             ///< 用户类型
    public String serialNumber = "";    ///< 序列号
    public String uuid = "";            ///< 用户id
    public long utcInviteTimeout = 0;   ///< 邀请用户超时时间
    public String phone = "";           ///< 用户手机号码
    public String email = "";           ///< 用户邮箱账号
    public String departFullName = "";  ///< 用户部门信息
    public boolean isFrequentContact = false; ///< 是否为常用联系人，默认为false
};
