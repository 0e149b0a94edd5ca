/*
 * Bundles the switches for an update download: notification progress, resume, cancel and Wi-Fi
 * only. It also holds a retry code, an UpdateBase field and a list of UpdateCallback listeners.
 */
package app.update.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新配置参数
 */
public class UpdateOptions {
    public int retryCode = 1011;

    /**
     * 是否显示通知栏进度
     */
    public boolean showNotification = true;

    public boolean allowResume = true;

    /**
     * 是否允许取消下载
     */
    public boolean allowCancel = true;

    /**
     * 是否只允许wifi下载
     */
    public boolean wifiOnly = true;

    /**
     * UpdateBase is an empty abstract class, so this field supplies no methods of its own.
     */
    public UpdateBase callback;

    // 回调监听
    public List<UpdateCallback> listeners = new ArrayList<>();
}
