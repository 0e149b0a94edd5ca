/*
 * A full-screen dialog that lists a room's participants so that one of them can be chosen.
 * initView loads the participants from RtcEngine into members, may drop the first one by its
 * stream type, and puts a synthetic entry at the front. It makes that entry the default selection
 * and fills a ChooseMemberAdapter. SearchTextWatcher re-filters the adapter from members as the
 * search text changes, and ClearClickListener closes the dialog. Views are looked up through
 * findViewById, which caches them by id until onDestroyView clears the cache.
 */
package app.meeting.chat.choose;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.BaseDialogFragment;
import app.rtc.RtcEngine;

import com.ralterio.meeting.base.view.EmojiEditText;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.chat.choose.ChooseMemberSelectionHandler;
import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiUser;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

/**
 * 选择会议成员页
 */
public final class ChooseMemberDialogFragment extends BaseDialogFragment {

    /**
     * Holds the full, unfiltered list. initView replaces it with the engine's list, and
     * SearchTextWatcher always filters from it, so deleting search text brings rows back.
     */
    public List<SudiParticipant> members = new ArrayList<>();
    public String roomId;
    /**
     * Holds the rows currently shown. SearchTextWatcher empties and refills its member list on
     * each edit.
     */
    public ChooseMemberAdapter adapter;
    /**
     * A null value here means initView falls back to the synthetic first entry.
     */
    public SudiParticipant selectedMember;
    /**
     * Maps Integer view ids to the Views found under getView(). It is created lazily by
     * findViewById.
     */
    public HashMap viewCache;

    @Nullable
    public Function1<? super SudiParticipant, Unit> onMemberSelected;

    /** The system restores a shown dialog through this constructor. */
    public ChooseMemberDialogFragment() {
        // With both values null, initView selects the synthetic entry and passes a null roomId to
        // getParticipants.
        this(null, null);
    }

    /**
     * 构造方法。
     * @param selectedMember 已选成员。
     * @param roomId 房间 ID。
     */
    public ChooseMemberDialogFragment(@Nullable SudiParticipant selectedMember,
                                      @Nullable String roomId) {
        this.selectedMember = selectedMember;
        this.roomId = roomId;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache keeps views of a destroyed hierarchy from being returned after the
        // view is created again.
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void initView() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.init();

        // Later steps remove from and insert into this same list object in place.
        List<SudiParticipant> participants = RtcEngine.getInstance().getParticipants(roomId);
        members = participants;

        // 只检查第一个成员，类型为 2 时移除
        Iterator iterator = this.members.iterator();
        // This runs before the synthetic entry is inserted, so the element examined is a
        // participant from the engine.
        if (iterator.hasNext() && ((SudiParticipant) iterator.next()).streamInfo.type == 2) {
            iterator.remove();
        }

        // 添加所有人选项
        SudiParticipant everyone = new SudiParticipant(new SudiUser("",
                "\u6240\u6709\u4eba"), roomId);
        everyone.terminalType = SudiTerminalType.MOBILE_ANDROID;
        // Inserting at index 0 puts the entry at the head of both members and the adapter rows.
        this.members.add(0, everyone);

        if (this.selectedMember == null) {
            this.selectedMember = everyone;
        }

        ChooseMemberAdapter chooseMemberAdapter = new ChooseMemberAdapter(getContext());
        this.adapter = chooseMemberAdapter;
        // The adapter's list is cleared and refilled rather than swapped out, which is the same
        // pattern the search filter uses.
        chooseMemberAdapter.getMembers().clear();
        chooseMemberAdapter.getMembers().addAll(this.members);
        chooseMemberAdapter.notifyDataSetChanged();

        ChooseMemberAdapter chooseMemberAdapter2 = this.adapter;
        if (chooseMemberAdapter2 != null) {
            // selectedMember was defaulted above, so the adapter always gets a non-null selection
            // here.
            SudiParticipant sudiParticipant = this.selectedMember;
            if (sudiParticipant == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                chooseMemberAdapter2.setSelectedUser(sudiParticipant);
            }
        }
        ChooseMemberAdapter chooseMemberAdapter3 = this.adapter;
        if (chooseMemberAdapter3 != null) {
            // The handler is built with a reference to this fragment and becomes the adapter's
            // item click listener.
            chooseMemberAdapter3.setOnItemClickListener(new ChooseMemberSelectionHandler(this));
        }

        TextView textView = (TextView) findViewById(R.id.tv_empty);
        textView.setVisibility(this.members.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // LinearLayoutManager(context) lays rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView2.setAdapter(this.adapter);

        ImageView imageView = (ImageView) findViewById(R.id.iv_close);
        imageView.setOnClickListener(new ClearClickListener(this));

        EmojiEditText emojiEditText = (EmojiEditText) findViewById(R.id.edit);
        // Every text change re-runs the filter over members.
        emojiEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    public void prepareWindow() {
        // This needs the dialog and its window to exist; if either is null, Intrinsics.throwNpe
        // raises a NullPointerException.
        Dialog dialog = getDialog();
        if (dialog == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        View attachView = window.getDecorView();
        // Zero decor padding together with MATCH_PARENT in both dimensions lets the layout cover
        // the whole screen.
        attachView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        // A ColorDrawable with no color is transparent, so it replaces the default dialog
        // background.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setWindowAnimations(R.style.choose_member_pop_anim);
        // Back presses and outside touches no longer dismiss the dialog.
        setCancelable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_choose_member;
    }

    /**
     * Returns the cached View for id, or looks it up under getView() and caches the result.
     */
    public View findViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.getView();
            if (view == null) {
                // Before the view exists, or after it is gone, this returns null and caches
                // nothing.
                return null;
            }
            view = view.findViewById(id);
            // A null lookup result is stored too, but get then yields null, so the lookup is
            // retried on the next call.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
