/*
 * Receives getUnfinishedRoom's outcome: the filled room info on success, otherwise the mapped
 * error code and message.
 */
package app.alvovik.netbridge;

import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo;

import com.alvovik.rtcengine.constants.SudiErrorCode;

public interface UnfinishedRoomCallback {
    void onUnfinishedRoom(JNIUnfinishedRoomInfo jniUnfinishedRoomInfo);
    void onError(SudiErrorCode errorCode, String msg);
}
