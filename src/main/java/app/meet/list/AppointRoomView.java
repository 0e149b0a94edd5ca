package app.meet.list;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import app.ui.BaseView;

public interface AppointRoomView extends BaseView {

    /**
     * showRooms and appendRooms accept null, so implementations must handle a null list.
     */
    void showRooms(@Nullable ArrayList<JNIAppointRoomInfo> data);

    void clearRooms();

    void setLoading(boolean isLoad);

    void appendRooms(@Nullable ArrayList<JNIAppointRoomInfo> data);

    void setLoadingMore(boolean isLoad);
}
