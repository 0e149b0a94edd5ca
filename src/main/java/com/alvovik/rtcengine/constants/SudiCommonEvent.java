package com.alvovik.rtcengine.constants;

/**
 * Account-level notices, with ONLINE and OFFLINE reporting network changes.
 */
public enum SudiCommonEvent {

    TOKEN_INVALID,  // Token无效
    OTHER_LOGIN,    // 相同账号在其他地方登录
    ONLINE,         // 网络恢复联通
    OFFLINE         // 网络断开

}
