package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.chat.MeetChatActivity;

/**
 * Scrolls the chat list to its last adapter position. Does nothing while chatAdapter is null.
 */
public final class ScrollToBottomRunnable implements Runnable {
    public final MeetChatActivity activity;

    @Override
    public final void run() {
        ChatListAdapter adapter = this.activity.getChatAdapter();
        if (adapter != null) {
            // With an empty adapter this is -1.
            int lastPosition = adapter.getItemCount() - 1;
            ((RecyclerView) this.activity.findViewById(R.id.recyclerView)).scrollToPosition(lastPosition);
        }

    }

    public ScrollToBottomRunnable(MeetChatActivity activity) {
        this.activity = activity;
    }
}
