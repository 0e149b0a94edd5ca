/*
 * Long-click handler for a chat MessageHolder: both modes pass the holder's current message to its
 * selectAction, if both exist; other modes throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.chat.item.ChatMessageItem;
import app.chat.item.MessageHolder;

import kotlin.jvm.functions.Function1;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final Object holder;

    public ItemLongClickListener(int mode, Object holder) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            default: {
                throw null;
            }
            case 1: {
                // The message is read at click time, so a holder rebound to another message acts
                // on the new one.
                ChatMessageItem message = ((MessageHolder)this.holder).message;
                if (message != null) {
                    Function1 selectAction = message.selectAction;
                    if (selectAction != null) {
                        selectAction.invoke(message);
                    }
                }
                // Returning true consumes the long click even when nothing ran, so no regular
                // click follows.
                return true;
            }
            case 0: 
        }
        ChatMessageItem message = ((MessageHolder)this.holder).message;
        if (message != null) {
            Function1 selectAction = message.selectAction;
            if (selectAction != null) {
                selectAction.invoke(message);
            }
        }
        return true;
    }
}
