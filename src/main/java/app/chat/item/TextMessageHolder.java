/*
 * Chat row for plain text. inflateContent puts a left and a right text view into the shared middle
 * container. On each bind only the side chosen by isSelf is shown, and it gets the message
 * content. If createView has not run inflateContent first, both views are null and binding does
 * nothing.
 */
package app.chat.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;

import com.ralterio.meeting.meeting.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class TextMessageHolder extends MessageHolder {
    @Nullable
    public TextView leftText;
    @Nullable
    public TextView rightText;

    @Override
    public void bindMessage(int position, @NotNull ChatMessageItem message) {
        // Throws on a null item, as the NotNull annotation requires.
        Intrinsics.checkParameterIsNotNull(message, "message");
        TextView textView = this.leftText;
        if (textView != null) {
            // Exactly one side is visible.
            textView.setVisibility(this.isSelf ? View.GONE : View.VISIBLE);
        }

        textView = this.rightText;
        if (textView != null) {
            textView.setVisibility(this.isSelf ? View.VISIBLE : View.GONE);
        }

        // Only the visible side gets text; the hidden side keeps whatever an earlier bind set
        // there.
        if (this.isSelf) {
            textView = this.rightText;
            if (textView != null) {
                JNIIMMessage imMessage = message.message;
                // An item without a message sets null, which TextView shows as empty text.
                String content = imMessage != null ? imMessage.content : null;
                textView.setText(content);
            }
        } else {
            textView = this.leftText;
            if (textView != null) {
                JNIIMMessage imMessage = message.message;
                String content = imMessage != null ? imMessage.content : null;
                textView.setText(content);
            }
        }

    }

    @Override
    public void inflateContent(@Nullable RelativeLayout contentContainer) {
        LayoutInflater inflater = this.inflater;
        // Inflated with no parent, so the WRAP_CONTENT params are applied by addView below.
        // Without an inflater both views stay null.
        View view = inflater != null ? inflater.inflate(R.layout.chat_item_text, null) : null;
        this.leftText = view != null ? view.findViewById(R.id.chat_item_child_text_l) : null;
        this.rightText = view != null ? view.findViewById(R.id.chat_item_child_text_r) : null;
        // WRAP_CONTENT both ways, so the text block takes only its own size inside the middle
        // container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (contentContainer != null) {
            contentContainer.addView(view, params);
        }

    }
}
