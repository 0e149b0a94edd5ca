/*
 * Presenter for a RoomView that also holds a nullable room info object.
 */
package app.meeting.room.view;

import cn.meldenia.netprotocol.JNIRoomInfo;

import com.ralterio.meeting.base.mvp.BasePresenter;

import org.jetbrains.annotations.Nullable;

public final class RoomPresenter extends BasePresenter<RoomView> {
    @Nullable
    public JNIRoomInfo roomInfo;
}
