/*
 * Tap handler that reads the holder's bound item at click time and calls its itemAction with code
 * 20001 and that item. Nothing happens when no item is bound or the item has no action.
 */
package app.chat.item;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ItemClickListener implements View.OnClickListener {
    public final MessageHolder holder;

    @Override
    public final void onClick(View view) {
        ChatMessageItem item = this.holder.message;
        if (item != null) {
            Function2<? super Integer, ? super ChatMessageItem, Unit> action = item.itemAction;
            if (action != null) {
                action.invoke(20001, this.holder.message);
            }
        }

    }

    public ItemClickListener(MessageHolder holder) {
        this.holder = holder;
    }
}
