/*
 * Describes one media stream. JNIParticipantInfo compares participants by this type field alone
 * and ignores id and the video and audio flags.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 流信息
 */
public class JNIStreamInfo implements Serializable {
    public String id = "";                      ///< 用户id
    public int type = 0;                            ///< 流视频类型
    public boolean hasVideo = false;           ///< 用户是否推送视频流
    public boolean hasAudio = false;           ///< 用户是否推送音频流
};
