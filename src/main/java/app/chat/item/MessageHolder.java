/*
 * Base for chat row holders. createView builds a shared row with the time, left and right sender
 * areas and send-state views, then has the subclass fill the middle through inflateContent.
 * bindMessage later fills the row for one item. createView sets context and inflater before it
 * calls inflateContent, so subclasses can inflate with them. The account is read once at
 * construction, with an empty string as default.
 */
package app.chat.item;

import android.content.Context;
import com.ralterio.meeting.meeting.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.ralterio.meeting.base.view.CircleTextImageView;

import app.common.KeyValueStore;

import unnamed.ItemLongClickListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MessageHolder implements MessageFormatter, View.OnLongClickListener {
    @NotNull
    public String account;
    @Nullable
    public Context context;
    @Nullable
    public LayoutInflater inflater;
    /**
     * Read by subclasses in bindMessage: true shows the right-hand side, false the left.
     */
    public boolean isSelf;
    @Nullable
    public View itemView;
    @Nullable
    public RelativeLayout contentContainer;
    @Nullable
    public View contentView;
    @Nullable
    public Group leftGroup;
    @Nullable
    public Group rightGroup;
    @Nullable
    public RelativeLayout leftContainer;
    @Nullable
    public RelativeLayout rightContainer;
    @Nullable
    public CircleTextImageView leftAvatar;
    @Nullable
    public CircleTextImageView rightAvatar;
    @Nullable
    public TextView leftName;
    @Nullable
    public TextView rightName;
    @Nullable
    public TextView leftSubtitle;
    @Nullable
    public TextView rightSubtitle;
    @Nullable
    public ImageView statusIcon;
    @Nullable
    public ProgressBar sendProgress;
    @Nullable
    public TextView timeText;
    /**
     * Item read by ItemClickListener on every tap; while null, taps do nothing.
     */
    @Nullable
    public ChatMessageItem message;

    public abstract void bindMessage(int position, @NotNull ChatMessageItem message);

    /**
     * Inflates the row (time, both senders' avatars and names, the send state) and lets the
     * subclass add its content in the middle.
     */
    @Override
    public View createView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's root layout params are not applied here.
        View row = inflater.inflate(R.layout.chat_item_layout, null);
        this.itemView = row;
        this.timeText = row.findViewById(R.id.item_chat_time);
        this.leftContainer = row.findViewById(R.id.item_chat_left_layout);
        this.rightContainer = row.findViewById(R.id.item_chat_right_layout);
        this.leftAvatar = row.findViewById(R.id.item_chat_left_photo);
        this.rightAvatar = row.findViewById(R.id.item_chat_right_photo);
        this.leftName = row.findViewById(R.id.item_chat_left_name);
        this.rightName = row.findViewById(R.id.item_chat_right_name);
        this.leftSubtitle = row.findViewById(R.id.item_chat_left_private);
        this.rightSubtitle = row.findViewById(R.id.item_chat_right_private);
        this.statusIcon = row.findViewById(R.id.item_chat_send_fail);
        this.sendProgress = row.findViewById(R.id.item_chat_wait_loading);
        this.contentContainer = row.findViewById(R.id.item_chat_middle);
        // A long press on the sender's avatar picks the sender; a tap on the failed mark offers the resend.
        this.leftAvatar.setOnLongClickListener(new ItemLongClickListener(0, this));
        this.statusIcon.setOnClickListener(new ItemClickListener(this));
        // Runs last because subclasses inflate with this.inflater and add their views into
        // contentContainer, both set above.
        inflateContent(contentContainer);
        return row;
    }

    /**
     * The container may be null; the shown subclasses then add nothing.
     */
    public abstract void inflateContent(@Nullable RelativeLayout container);

    @Override
    public boolean onLongClick(@Nullable View v) {
        return false;
    }

    public MessageHolder() {
        // Read only here, so a later change of the stored login account does not reach holders
        // that already exist.
        this.account = KeyValueStore.instance.getString("login_account", "");
    }
}
