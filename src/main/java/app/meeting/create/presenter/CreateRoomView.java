package app.meeting.create.presenter;

import app.ui.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * Screen callbacks that RoomInfoPresenter, typed on this view, drives.
 */
public interface CreateRoomView extends BaseView {

    /**
     * 显示房间号。
     * @param roomNumber 房间号。
     */
    void showRoomNumber(@NotNull String roomNumber);

    /**
     * 显示会议创建成功。
     */
    void showRoomCreated();

    /**
     * 保存房间容量。
     * @param roomCapacity 房间容量。
     */
    void  setRoomCapacity(int roomCapacity);
}
