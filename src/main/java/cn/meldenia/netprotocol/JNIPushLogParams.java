package cn.meldenia.netprotocol;

/**
 * 收集日志参数
 */
public class JNIPushLogParams {
    /**
     * Unlike the other structures here, this one is not Serializable.
     */
    public String account = "";             ///< 用户账号
    public String logName = "";             ///< 日志文件名
    public String version = "";             ///< APP当前版本
    public int terminalType = 6;            ///< 终端类型 6: android
    public String deviceModel = "";         ///< 设备型号 Galaxy S6(三星)
};
