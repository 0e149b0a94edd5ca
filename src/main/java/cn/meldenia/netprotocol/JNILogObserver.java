package cn.meldenia.netprotocol;

/**
 * 日志信息回调
 */
public class JNILogObserver
{
    /**
     * onPrintLog below does nothing; override it to receive log lines.
     */
    public static final String TAG = "SudiNetProtocol";

    /**
     * 日志输出等级
     */
    public int logLevel;


    /**
     * @brief 回调函数，外部处理回调消息
     * @param level 日志级别
     * @param str 日志信息
     */
    public void onPrintLog(int level, String str){}
}
