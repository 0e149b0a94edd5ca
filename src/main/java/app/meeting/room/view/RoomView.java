package app.meeting.room.view;

import cn.meldenia.netprotocol.JNIRoomInfo;

import app.ui.BaseView;

import org.jetbrains.annotations.Nullable;

/**
 * View contract for room screens; onRoomInfoChanged may receive null.
 */
public interface RoomView extends BaseView {
    /**
     * switchId is the switch whose change the server refused.
     */
    void onSettingRefused(int code, boolean checked, int switchId);

    void onRoomInfoChanged(@Nullable JNIRoomInfo roomInfo);
}
