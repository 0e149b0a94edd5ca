/*
 * Describes a stored conference room record with flat public fields. Unlike JNIRoomInfo, it keeps
 * the mic, video and share settings as strings rather than as booleans or ints.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 会议室信息
 */
public class JNIConfRoomInfo implements Serializable {
    public int id = 0;                  ///< 数据id
    /**
     * Holds an int, while the account fields in the other types of this package are strings.
     */
    public int userId = 0;              ///< 用户账号
    public String roomSubject = "";     ///< 房间主题
    public String roomId = "";          ///< 房间号
    public int roomCapacity = 0;        ///< 房间容量
    public String password = "";        ///< 房间密码
    public String moderatorPassword = "";   ///< 主持人密码
    public String micStatus = "";       ///< 麦克风状态
    public String videoStatus = "";     ///< 视频状态
    public String sharePower = "";      ///< 会议分享权限
    public String allowPartOperMic = "";///< 保留字段
    public String allowPartOperShare = "";///< 保留字段
}
