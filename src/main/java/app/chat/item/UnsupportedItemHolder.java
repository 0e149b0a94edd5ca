/*
 * Chat row that shows a fixed notice asking the user to update the app, instead of the message
 * content. The row uses the same two-sided layout as the text row, and isSelf picks the visible
 * side on each bind.
 */
package app.chat.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterio.meeting.meeting.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class UnsupportedItemHolder extends MessageHolder {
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
            // Only the side matching isSelf is shown.
            textView.setVisibility(this.isSelf ? View.GONE : View.VISIBLE);
        }

        textView = this.rightText;
        if (textView != null) {
            textView.setVisibility(this.isSelf ? View.VISIBLE : View.GONE);
        }

        // The same text goes to both sides, so whichever side a later bind shows already has it.
        String text = "[当前版本不支持，请更新版本]";
        textView = this.leftText;
        if (textView != null) {
            textView.setText(text);
        }

        textView = this.rightText;
        if (textView != null) {
            textView.setText(text);
        }

    }

    @Override
    public void inflateContent(@Nullable RelativeLayout contentContainer) {
        LayoutInflater inflater = this.inflater;
        // Inflated without a parent, so the WRAP_CONTENT params are applied by addView below.
        // Without an inflater both views stay null and nothing is added.
        View view = inflater != null ? inflater.inflate(R.layout.chat_item_default, null) : null;
        this.leftText = view != null ? view.findViewById(R.id.chat_item_child_text_l) : null;
        this.rightText = view != null ? view.findViewById(R.id.chat_item_child_text_r) : null;
        // WRAP_CONTENT both ways, so the notice takes only its own size inside the middle
        // container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (contentContainer != null) {
            contentContainer.addView(view, params);
        }

    }
}
