package app.meeting.room.view;

import cn.meldenia.netprotocol.JNIRoomInfo;

import app.ui.BaseView;

import org.jetbrains.annotations.Nullable;

/**
 * View contract for room screens; onRoomInfoChanged may receive null.
 */
public interface RoomView extends BaseView {
    void onSettingRefused(int code, boolean checked);

    void onRoomInfoChanged(@Nullable JNIRoomInfo roomInfo);
}
