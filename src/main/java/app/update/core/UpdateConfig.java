/*
 * Holds the shared settings for an update download in one lazily created instance. Each
 * getInstance call replaces the static soft reference with the context passed in, even when the
 * instance already exists. Because the reference is soft, the garbage collector can clear that
 * context when memory runs low, so readers must handle a null result from get().
 */
package app.update.core;

import android.content.Context;

import java.lang.ref.SoftReference;

public class UpdateConfig {
    public static SoftReference<Context> contextRef;
    public static UpdateConfig instance = null;

    /**
     * 更新配置
     */
    public UpdateOptions options;

    /**
     * apk 下载链接 默认为空
     */
    public String apkUrl = "";

    /**
     * app 版本号 默认为空
     */
    public String appVersion = "";

    /**
     * 消息id
     */
    public int notifyId = -1;


    /**
     * 进度值
     */
    public int progressValue = Integer.MIN_VALUE;

    /**
     * 下载目录
     */
    public String downloadPath;


    /**
     * 保存路径
     */
    public String savePath = "";


    /**
     * 文件名称
     */
    public String fileName = "";


    /**
     * 是否强制更新 默认为不是强制更新
     */
    public boolean forceUpdate = false;


    /**
     * 获取实例
     */
    public static UpdateConfig getInstance(Context context) {
        // This runs before the null check, so the newest caller's context always wins.
        contextRef = new SoftReference<>(context);
        if (null == instance) {
            synchronized (UpdateConfig.class) {
                if (null == instance) {
                    // The second check inside the lock stops two racing threads from both creating
                    // an instance.
                    instance = new UpdateConfig();
                }
            }
        }
        return instance;
    }

}
