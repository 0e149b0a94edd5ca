/*
 * Callbacks a presenter uses to drive a room list: progress and loading state, plus current and
 * past room lists, either of which may be null.
 */
package roomlist;

import cn.meldenia.netprotocol.JNIRoomInfo;

import app.ui.BaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/******************************
 * 会议列表界面view
 ******************************/
public interface RoomListView extends BaseView
{
    void showProgress();

    void setLoading(boolean isLoading);

    void showRooms(@Nullable ArrayList<JNIRoomInfo> rooms);

    void showHistoryRooms(@Nullable ArrayList<JNIRoomInfo> historyrooms);

}
