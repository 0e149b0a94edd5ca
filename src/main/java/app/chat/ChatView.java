/*
 * Operations a chat screen offers its presenter: filling, paging and appending message lists,
 * adding single messages or video items, and showing permission, mute, audio and camera state.
 * RoomJoinCallback calls close when the room check fails.
 */
package app.chat;

import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;

import java.util.List;

import app.chat.item.ChatMessageItem;
import app.ui.BaseView;

import org.jetbrains.annotations.NotNull;

public interface ChatView extends BaseView {
    void disableLoadMore();
    void finishLoadMore();
    void addVideoItem(@NotNull VideoItemModeInfo videoItem);
    void addMessage(@NotNull ChatMessageItem message);
    void setMessages(@NotNull List<ChatMessageItem> messages);
    void close();
    void appendMessages(@NotNull List<ChatMessageItem> messages);
    void updateImPermission(int permission);
    void setMuted(boolean isMuted);
    void setAudioEnable(boolean enable);
    void refreshMessages();
    void setCameraEnabled(boolean enabled);
}
