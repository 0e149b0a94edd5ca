package cn.meldenia.netprotocol;

import cn.meldenia.netprotocol.basicDataStructure.JNIHardTerminalDeviceInfo;

/**
 * Every default callback does nothing, so a subclass overrides only the events it needs. Passing
 * this base class unchanged ignores them all.
 */
public class JNISudiObserver {
    public static final String TAG = "SudiNetProtocol";

    // 账号在其他端登录触发的回调
    public void onOthersLogin() {
    }

    // token失效回调
    public void onTokenBecameInvalid() {
    }

    /**
     * 被后台强制下线
     */
    public void onEvictedByCorp() {
    }

    public void onOnlineStateChange(boolean online) {
        String.valueOf(online);
    }

    /**
     * @param bForce  是否强制升级
     * @param url  升级程序安装包的下载链接
     * @param md5  安装包的校验码
     * @param message  升级提示信息
     */
    public void onVersionUpgrade(boolean bForce, String url, String md5, String message) {
        String.valueOf(bForce);
    }

    public void onVersionUpgrade(String userId, boolean pushEnable, String pushId, String pushToken, String message) {
        String.valueOf(pushEnable);
    }

    public void onHardTerminalDeviceInfoChanged(JNIHardTerminalDeviceInfo info) {
        // A null info makes this default throw NullPointerException, so it must always receive an
        // object.
        String nickName = info.nickName;
    }

    /**
     * @param expire  SDK服务是否过期
     * @param product  产品名称
     * @param days  SDK服务剩余可用天数
     */
    public void onServiceExpired(boolean expire, String product, int days) {
    }

    /**
     * @param totalSeconds  通话的秒数
     * @param closeTotal  累计已使用通话时长，单位秒
     * @param surplusTotal  剩余可用通话时长，单位秒
     */
    public void onConversationDurationStatus(int totalSeconds, int closeTotal, int surplusTotal) {
    }

    /**
     * 日志上传结果通知
     * @param bSendSuccess  是否上传成功
     */
    public void onPushLogResult(boolean bSendSuccess) {
    }

    /**
     * 获取日志数据通知
     */
    public void onPushLog() {
    }

    //时间同步
    public void onTimeSynchronization(double timeDifference) {
    }
}
