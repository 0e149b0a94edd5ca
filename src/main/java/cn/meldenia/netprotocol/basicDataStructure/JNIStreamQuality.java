/*
 * Per-stream quality statistics, with rates kept as text, frame rate as an integer and packet loss
 * rates as doubles defaulting to zero.
 */
package cn.meldenia.netprotocol.basicDataStructure;

public class JNIStreamQuality {

    public int type = 0;
    public String resolution = "";//分辨率
    public String videoBitRate = "";//视频编码码率
    public String audioBitRate = "";//音频编码码率
    public int fps = 0;//视频帧率
    public double videoPacketLostRate = 0;
    public double audioPacketLostRate = 0;
}
