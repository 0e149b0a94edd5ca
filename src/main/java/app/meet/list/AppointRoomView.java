package app.meet.list;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import app.ui.BaseView;

public interface AppointRoomView extends BaseView {

    /**
     * appendRooms and setRooms accept null, so implementations must handle a null list.
     */
    void appendRooms(@Nullable ArrayList<JNIAppointRoomInfo> data);

    void finishRefresh();

    void finishLoadMore(boolean hasMore);

    void setRooms(@Nullable ArrayList<JNIAppointRoomInfo> data);

    void setEmptyVisible(boolean visible);
}
