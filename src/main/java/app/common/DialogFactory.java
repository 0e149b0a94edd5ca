/*
 * Builds a Dialog in the common_dialogs style around a given content view. It sets the gravity, an
 * optional window animation and the layout size, and lets back presses and touches outside cancel
 * it.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralterio.meeting.base.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class DialogFactory {

    @NotNull
    public final static Dialog createDialog(@NotNull Context context, @Nullable View view, int gravity, int animId, int width, int height) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        // context must be an Activity or the cast fails. For an embedded child activity, the
        // dialog attaches to its parent instead.
        Activity self = (Activity) context;
        if (self.getParent() != null) {
            self = self.getParent();
            Intrinsics.checkExpressionValueIsNotNull(self, "self.parent");
        }
        Dialog dialog = new Dialog(self, R.style.common_dialogs);
        // A null view throws a NullPointerException instead of producing an empty dialog.
        if (view == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            window.setGravity(gravity);
            // Pass -1 or lower to keep the style's own animation. Width and height take pixel
            // sizes or LayoutParams constants.
            if (animId > -1) {
                window.setWindowAnimations(animId);
            }

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;

            window.setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            return dialog;
        }
    }


}
