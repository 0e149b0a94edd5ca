/*
 * Describes one meeting recording: its name, file size, thumbnail link and id, plus start, end and
 * request times held as long values that start at zero.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 会议录像信息
 *
 */
public class JNIConferenceRecordInfo implements Serializable
{

    public String recordName = "";     ///< 录像名称

    public long recordSize = 0;                 ///< 录像文件大小

    public String thumbnailUrl ="";       ///< 录像文件缩略图链接

    public long id = 0;                 ///< 录像id

    public long startTime = 0;          ///< 录像文件开始时间

    public long endTime = 0;            ///< 录像文件结束时间

    public long requestStartTime = 0;   ///< 请求开始时间

}
