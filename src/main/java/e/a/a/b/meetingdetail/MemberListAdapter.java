/*
 * Shows organisation members as RecyclerView rows of a name and an avatar. Each row inflates
 * item_details_part, and its holder looks up the name text view and circular avatar view once.
 * Binding sets the name, then loads the avatar from the member's name and account type. The list
 * and the context are held by reference, not copied.
 */
package e.a.a.b.meetingdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import com.ralterio.meeting.base.view.CircleTextImageView;
import com.ralterio.meeting.meeting.R;

import java.util.ArrayList;

import app.avatar.AvatarLoader;

public class MemberListAdapter extends RecyclerView.Adapter {

    public ArrayList<JNIOrgMemberInfo> members;
    public Context context;

    public MemberListAdapter(ArrayList<JNIOrgMemberInfo> members, Context context) {
        this.members = members;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return members == null ? 0 : members.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_details_part, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MemberViewHolder.
        MemberViewHolder viewHolder = (MemberViewHolder)holder;
        JNIOrgMemberInfo member = members.get(position);
        viewHolder.nameView.setText(member.name);
        AvatarLoader.load(context, viewHolder.avatarView, member.name, member.accountType);
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public CircleTextImageView avatarView;
        public TextView nameView;

        public MemberViewHolder(View view) {
            super(view);
            // Both lookups run once per holder rather than on every bind.
            nameView = (TextView)view.findViewById(R.id.tv_title_name);
            avatarView = (CircleTextImageView)view.findViewById(R.id.avatar);
        }
    }
}
