package app.meeting.participant;

import app.ui.BaseView;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Room detail may arrive null, while the member count is always non-null.
 */
public interface ModifyDetailView extends BaseView {
    void showRoomDetail(@Nullable JNIAppointRoomInfo appointRoomInfo);

    void onSaved();

    void showMemberCount(@NotNull String str);
}
