/*
 * Logs in to the native meeting protocol with a saved token. loginByToken first rewrites every
 * non-proxy server entry in the protocol's basic info with the stored host and HTTP and HTTPS
 * ports, using defaults when none are stored. It sets terminal type, app version and MAC address,
 * and pushes that info with setParams. Then it calls the native token login with the stored
 * account and token and returns its int result.
 */
package meeting.session;

import app.avatar.AvatarLoader;

import cn.meldenia.netprotocol.JNIBasicInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIServerInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;

/** 通信协议登录 */
public final class NetLogin {

  public static int loginByToken() {

    // 从配置中读取服务器信息
    String host = KeyValueStore.instance.getString("sp_host", "video.server.example");
    int httpPort = KeyValueStore.instance.getInt("sp_http", 5000);
    int httpsPort = KeyValueStore.instance.getInt("sp_https", 443);

    // 填写通信协议基本信息
    JNIBasicInfo info = MeetingProtocol.getInstance().getBasicInfo().data;
    for (JNIServerInfo serverInfo : info.serverInfos) {
      // Proxy entries keep their own host and ports.
      if (!serverInfo.isProxy) {
        serverInfo.host = host;
        serverInfo.httpPort = httpPort;
        serverInfo.httpsPort = httpsPort;
      }
    }
    info.terminalType = 0;
    info.appVersion = "1.4.0(94d07068)";
    info.macAddr = AvatarLoader.getMacAddress(MiguVideoApplicaition.getInstance());

    if (MeetingProtocol.getInstance() == null) {
      throw null;
    }
    if (MeetingProtocol.roomProtocolApi == null) {
      throw null;
    }
    JNISudiNetProtocol.setParams(info);
    MeetingProtocol manager = MeetingProtocol.getInstance();
    // A missing account or token falls back to an empty string, which is still passed to the
    // native login.
    String account = KeyValueStore.instance.getString("login_account", "");
    String token = KeyValueStore.instance.getString("login_token", "");
    if (manager == null) {
      throw null;
    }
    if (MeetingProtocol.roomProtocolApi == null) {
      throw null;
    }

    // 通信协议登陆
    return JNISudiNetProtocol.loginByToken(account, token, new JNICommType(), new JNICommType());
  }
}
