/*
 * View contract fed by RoomInfoConsumer; it receives room info, which may be null, and refresh
 * requests.
 */
package app.meeting.room;

import cn.meldenia.netprotocol.JNIRoomInfo;

import app.ui.BaseView;

import org.jetbrains.annotations.Nullable;

public interface RoomInfoCallback extends BaseView {

    void refresh();

    void onRoomInfo(@Nullable JNIRoomInfo info);
}
