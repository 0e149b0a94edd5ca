/*
 * Holds where to reach the server: the host, separate HTTP and HTTPS ports that start at zero, and
 * whether a proxy is needed.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 用户登录信息，服务器相关
 */
public class JNIServerInfo implements Serializable {
    public boolean isProxy = false;             ///< 是否需要代理
    public String host = "";                    ///< 服务器地址
    public int httpPort = 0;                ///< http域名端口
    public int httpsPort = 0;                ///< https域名端口
};
