/*
 * Wraps one chat message with its display labels and action callbacks. Items sort by the wrapped
 * message's timestamp and then by its id, while equality compares ids alone.
 */
package app.chat.item;

import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ChatMessageItem implements Comparable {
    @Nullable
    public String timeLabel;
    @Nullable
    public JNIIMMessage message;
    @Nullable
    public Function1<? super ChatMessageItem, Unit> selectAction;
    /**
     * Called with an action code and this item; ItemClickListener passes 20001 when the status
     * icon is tapped.
     */
    @Nullable
    public Function2<? super Integer, ? super ChatMessageItem, Unit> itemAction;
    @Nullable
    public String displayTime;

    @Override
    public int compareTo(Object other) {
        // Throws if either item has no message, so only fully built items may be sorted.
        ChatMessageItem otherItem = (ChatMessageItem) other;
        Intrinsics.checkParameterIsNotNull(otherItem, "other");
        JNIIMMessage message = this.message;
        if (message == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        long timestamp = message.timestamp;
        JNIIMMessage otherMessage = otherItem.message;
        if (otherMessage == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // The result is the difference cast to int; e.g. timestamps 1000 and 400 give 600, so this
        // item sorts after the other.
        long timeDiff = timestamp - otherMessage.timestamp;
        // 时间相同时按消息 id 排序
        if (timeDiff == 0L) {
            // E.g. ids 7 and 9 with equal timestamps give -2, so the lower id comes first.
            return (int) (message.id - otherMessage.id);
        } else {
            return (int) timeDiff;
        }
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // An item with no message equals nothing, not even itself, and labels and callbacks play
        // no part in equality.
        JNIIMMessage message = this.message;
        if (message == null) {
            return false;
        } else if (other instanceof ChatMessageItem) {
            JNIIMMessage otherMessage = ((ChatMessageItem) other).message;
            if (otherMessage == null) {
                return false;
            }

            return message.id == otherMessage.id;
        } else {
            return false;
        }
    }
}
