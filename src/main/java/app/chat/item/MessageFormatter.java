package app.chat.item;

import android.content.Context;
import android.view.View;

/**
 * One kind of chat row: it builds its views once and binds each message shown in them.
 */
public interface MessageFormatter {
    View createView(Context context);

    void bindMessage(int position, ChatMessageItem message);
}
