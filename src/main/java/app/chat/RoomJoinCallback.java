/*
 * Handles the result of the unfinished-room query for the chat presenter. A non-empty room id
 * clears the default message cache and then reloads history. A null info, null id or empty id, and
 * every error, close the chat view instead.
 */
package app.chat;

import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo;

import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.meeting.message.MessageCache;
import app.alvovik.netbridge.UnfinishedRoomCallback;

import org.jetbrains.annotations.Nullable;

public final class RoomJoinCallback implements UnfinishedRoomCallback {
    public final IMMessagePresenter owner;

    @Override
    public void onUnfinishedRoom(@Nullable JNIUnfinishedRoomInfo info) {
        CharSequence roomId = info != null ? info.roomId : null;
        // A null info, a null id and an empty id all take the close path.
        if (roomId != null && roomId.length() != 0) {
            MessageCache.Companion.getDEFAULT().clearMessages();
            this.owner.loadHistoryMessages();
        } else {
            // The view can be null, and close is then skipped, so a failure here never throws.
            ChatView chatView = this.owner.view;
            if (chatView != null) {
                chatView.close();
            }
        }

    }

    @Override
    public void onError(@Nullable SudiErrorCode code, @Nullable String msg) {
        ChatView chatView = this.owner.view;
        if (chatView != null) {
            chatView.close();
        }

    }

    public RoomJoinCallback(IMMessagePresenter owner) {
        this.owner = owner;
    }
}
