/*
 * Shows a prompt with a message and two buttons, reusing a generic no-title layout. initView hides
 * the title, fills the message and both button labels from string resources, colours the right
 * button, and attaches ModifyPwdClickListener with index 0 to the left button and index 1 to the
 * right. Every view is looked up through findCachedView, which stores findViewById results in
 * viewCache. The cache is cleared both when resources are released and when the view is destroyed,
 * so views from an old layout are not handed out again.
 */
package app.dialog;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.ralterio.meeting.base.R;

import app.dialog2.BaseDialogFragment;
import unnamed.ModifyPwdClickListener;

import java.util.HashMap;

public final class ModifyPasswordDialog extends BaseDialogFragment {

    /**
     * Maps a boxed view id to the View found for it; the map is created lazily on the first
     * lookup.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_double_btn_notitile;
    }

    @Override
    public void initView() {
        // Each lookup is checked for null, so a layout that lacks any of the four ids makes
        // initView throw.
        TextView tv_title = (TextView) findCachedView(R.id.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(tv_title, "tv_title");
        tv_title.setVisibility(View.GONE);
        TextView tv_msg = (TextView) findCachedView(R.id.tv_msg);
        Intrinsics.checkExpressionValueIsNotNull(tv_msg, "tv_msg");
        tv_msg.setText(getString(R.string.base_str_modify_pwd_prompt));
        TextView tv_left = (TextView) findCachedView(R.id.tv_left);
        Intrinsics.checkExpressionValueIsNotNull(tv_left, "tv_left");
        tv_left.setText(getString(R.string.base_str_modify_pwd_later));
        TextView tv_right = (TextView) findCachedView(R.id.tv_right);
        Intrinsics.checkExpressionValueIsNotNull(tv_right, "tv_right");
        tv_right.setText(getString(R.string.base_str_modiy_pwd_right_now));
        Resources resources;
        Context context = getContext();
        // The colour is applied only while the fragment is attached to a context; otherwise the
        // right button keeps the colour from the layout.
        if (context != null && (resources = context.getResources()) != null) {
            int colorBlue = resources.getColor(R.color.color_3b5bea);
            ((TextView) findCachedView(R.id.tv_right)).setTextColor(colorBlue);
        }
        ((TextView) findCachedView(R.id.tv_left)).setOnClickListener(new ModifyPwdClickListener(0, this));

        ((TextView) findCachedView(R.id.tv_right)).setOnClickListener(new ModifyPwdClickListener(1, this));
    }

    @Override
    public void onReleaseResources() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns null without caching anything when the fragment has no root view yet. A null result
     * from findViewById is stored, but it reads as a miss the next time, so the lookup is
     * repeated.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View cached = (View) this.viewCache.get(viewId);
        if (cached == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            cached = root.findViewById(viewId);
            this.viewCache.put(viewId, cached);
        }
        return cached;
    }
}
