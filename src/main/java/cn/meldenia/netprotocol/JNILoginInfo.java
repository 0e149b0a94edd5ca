/*
 * Carries the result of a user login: identity, session token, owning company, server time, and
 * flags for first login and deployment. The nested company object is created with the instance,
 * and toString renders all nine fields, nesting the company object's own text.
 */
package cn.meldenia.netprotocol;

import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo;

import java.io.Serializable;

/**
 * 用户登录信息
 */
public class JNILoginInfo implements Serializable {
    public String nickName = "";                ///< 用户昵称
    public String token = "";                   ///< 用户登录的token
    public JNICompanyInfo companyInfo = new JNICompanyInfo();       ///< 账号所属公司信息
    public long serverTimestamp = 0;            ///< 服务器时间戳
    public String account = "";                 ///< 用户账号
    public String userIcon = "";                ///< 用户头像图片地址
    public String phone = "";                   ///< 用户手机号
    public boolean isFirstLogin = false;        ///< 是否首次登陆
    public boolean isPrivateDeploy = false;     ///< 是否是私有部署的公网


    /**
     * Strings are wrapped in single quotes and other values are printed bare. A null field,
     * companyInfo included, prints as null instead of throwing, because string concatenation turns
     * null into that text.
     */
    @Override
    public String toString() {
        return "JNILoginInfo{" +
                "nickName='" + nickName + '\'' +
                ", token='" + token + '\'' +
                ", companyInfo=" + companyInfo +
                ", serverTimestamp=" + serverTimestamp +
                ", account='" + account + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", phone='" + phone + '\'' +
                ", isFirstLogin=" + isFirstLogin +
                ", isPrivateDeploy=" + isPrivateDeploy +
                '}';
    }
};
