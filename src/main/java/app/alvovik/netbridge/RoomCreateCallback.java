/*
 * Result of createRoom: onCreated gets the filled JNICommType, onError the mapped error code and
 * message.
 */
package app.alvovik.netbridge;

import cn.meldenia.netprotocol.JNICommType;

import com.alvovik.rtcengine.constants.SudiErrorCode;

public interface RoomCreateCallback {
    void onCreated(JNICommType jniCommType);
    void onError(SudiErrorCode errorCode, String msg);
}
