/*
 * Full-screen dialog fragment that lists the selected departments and members. The creator passes
 * the selection set and may set onDismiss. initView fills a SelectedMemberAdapter from the set
 * with departments ahead of members and routes removals to MemberRemovedListener. It also hooks
 * both the back key and the back icon to the onDismiss-then-dismiss sequence. prepareWindow sizes
 * and styles the window and makes the dialog non-cancelable. An id-keyed view cache serves lookups
 * and is cleared in onDestroyView and onReleaseResources.
 */
package app.meeting.member.select.choose;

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

import com.ralterio.meeting.base.entity.OrgInfo;
import com.ralterio.meeting.home.R;
import com.ralterio.meeting.home.page.addressbook.choose.MemberRemovedListener;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MemberSelectedDialog extends BaseDialogFragment {
    /**
     * Id-to-view map for findCachedViewById. It is created lazily on the first lookup and is
     * cleared, not dropped, on teardown.
     */
    public HashMap viewCache;
    /**
     * Created in initView and null before that, which is why each later use checks it.
     */
    public SelectedMemberAdapter adapter;
    /**
     * Optional callback taking an OrgInfo. It stays null unless a caller assigns it.
     */
    @Nullable public Function1<? super OrgInfo, Unit> onMemberRemoved;
    /**
     * The caller's set, held by reference. initView copies it into the adapter once, so later
     * changes to the set are not shown until initView runs again.
     */
    public Set<OrgInfo> selectedMembers;
    /**
     * Optional callback that both the back-key listener and the back-icon listener run before
     * dismiss().
     */
    @Nullable public Function0<Unit> onDismiss;

    /** The system restores a shown dialog through this constructor. */
    public MemberSelectedDialog() {
        this(new LinkedHashSet());
    }

    /**
     * The given set is kept by reference and replaces the empty LinkedHashSet created on the line
     * above.
     */
    public MemberSelectedDialog(@NotNull Set<OrgInfo> data) {
        selectedMembers = new LinkedHashSet();
        selectedMembers = data;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override public void initView() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.init();
        // The key listener is attached only when getDialog() is non-null at this point.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new MemberDialogKeyListener(this));
        }
        ((ImageView) findCachedViewById(R.id.iv_back)).setOnClickListener(new MemberDialogCloseListener(this));
        // requireContext() throws when the fragment is not attached, so initView must run while it
        // is attached.
        this.adapter = new SelectedMemberAdapter(requireContext());
        // departments first, then single members
        ArrayList arrayList = new ArrayList();
        // Two passes keep each group in set order. For example, member A, department X and member
        // B become X, A, B. Items with a null type, or a type other than 0 or 1, are left out.
        for (OrgInfo member : this.selectedMembers) {
            Integer type = member.getType();
            if (type != null && type == 0) {
                arrayList.add(member);
            }
        }
        for (OrgInfo member : this.selectedMembers) {
            Integer type = member.getType();
            if (type != null && type == 1) {
                arrayList.add(member);
            }
        }
        TextView tv_empty = (TextView) findCachedViewById(R.id.tv_empty);
        // The empty hint appears just when the filtered list has no items.
        tv_empty.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
        SelectedMemberAdapter selectedMemberAdapter = this.adapter;
        if (selectedMemberAdapter != null) {
            // The adapter's items are replaced, not appended to, so a second initView does not
            // duplicate rows.
            selectedMemberAdapter.items.clear();
            selectedMemberAdapter.items.addAll(arrayList);
            selectedMemberAdapter.notifyDataSetChanged();
        }
        SelectedMemberAdapter selectedMemberAdapter2 = this.adapter;
        if (selectedMemberAdapter2 != null) {
            selectedMemberAdapter2.onRemoveListener = new MemberRemovedListener(this);
        }
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.recyclerView);
        recyclerView2.setAdapter(this.adapter);
    }

    @Override public void prepareWindow() {
        Dialog dialog = getDialog();
        // Throws if this runs before the dialog exists. A null window throws the same way below.
        if (dialog == null) {
            throw new NullPointerException();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window fills the screen.
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // A ColorDrawable with no color is transparent, so no default dialog background shows
            // around the layout.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setWindowAnimations(R.style.choose_member_pop_anim);
            // Back presses and outside touches no longer cancel the dialog, so closing goes
            // through the key listener and the back icon.
            setCancelable(false);
        } else {
            throw new NullPointerException();
        }
    }

    @Override public int getLayoutId() {
        return R.layout.dialog_fragment_member_selected;
    }

    /**
     * Caches lookups by id and returns null, without caching, while getView() is null. A null
     * lookup result is stored, but get then returns null, so the lookup repeats on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            View findViewById = view2.findViewById(id);
            this.viewCache.put(id, findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Only the entries are cleared. The map object stays and is refilled on the next lookup.
     */
    @Override public void onReleaseResources() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
