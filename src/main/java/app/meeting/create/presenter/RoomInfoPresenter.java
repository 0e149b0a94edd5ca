/*
 * Holds the room id given at construction and a room info object that starts as null.
 * PasswordVisibilityRunnable reads roomInfo, and a null roomInfo there leads to the no-password
 * group being hidden.
 */
package app.meeting.create.presenter;

import cn.meldenia.netprotocol.JNIConfRoomInfo;

import com.ralterio.meeting.base.mvp.BasePresenter;

import org.jetbrains.annotations.Nullable;

/**
 * 创建会议页 Presenter。
 */
public final class RoomInfoPresenter extends BasePresenter<CreateRoomView> {

    @Nullable
    /**
     * 会议 ID。
     */
    public String roomId;

    @Nullable
    /**
     * 会议信息对象。
     */
    public JNIConfRoomInfo roomInfo;

    /**
     * 构造方法。
     * @param roomId 会议 ID。
     */
    public RoomInfoPresenter(@Nullable String roomId) {
        this.roomId = roomId;
    }
}
