/*
 * Binding for activity_login_new that has no bound variables and tracks a single dirty flag. The
 * public constructor calls mapBindings to fill a 13-slot array: slot 0 is the root and slots 1–12
 * follow childViewIds. The private constructor then casts each slot to its widget type for
 * LoginNewBindingBase, clears the root's tag, stores itself under the dataBinding tag and calls
 * markDirty. a() clears dirtyFlags and c() reports whether it is nonzero, both under the same lock
 * that markDirty uses.
 */
package app.login.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ralterio.meeting.base.view.EmojiEditText;
import com.ralterio.meeting.login.R;

import r.j.f;

public class LoginNewBinding extends LoginNewBindingBase {
    @Nullable
    public static final SparseIntArray childViewIds;
    /**
     * Starts at -1 so that c() reports pending work until a() clears it. markDirty sets it to 1.
     */
    public long dirtyFlags = -1;
    @NonNull
    public final ConstraintLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    public boolean a(int i, @Nullable Object obj) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean a(int i, Object obj, int i2) {
        return false;
    }

    static {
        // The numbers are array slots, not view ids. For example, the private constructor passes
        // slot 5 as etAccount and slot 8 as etPwd.
        SparseIntArray sparseIntArray = new SparseIntArray();
        childViewIds = sparseIntArray;
        sparseIntArray.put(R.id.tv_back, 1);
        childViewIds.put(R.id.tv_config, 2);
        childViewIds.put(R.id.area, 3);
        childViewIds.put(R.id.tv_login_title, 4);
        childViewIds.put(R.id.et_account, 5);
        childViewIds.put(R.id.iv_arrow_down, 6);
        childViewIds.put(R.id.iv_account_clear, 7);
        childViewIds.put(R.id.et_pwd, 8);
        childViewIds.put(R.id.iv_eye, 9);
        childViewIds.put(R.id.tv_login, 10);
        childViewIds.put(R.id.read_private, 11);
        childViewIds.put(R.id.tv_forget_pwd, 12);
    }

    public LoginNewBinding(@Nullable f component, @NonNull View view) {
        this(component, view, mapBindings(component, view));
    }

    private LoginNewBinding(f component, View view, Object[] objArr) {
        // Arguments follow LoginNewBindingBase's parameter order, not slot order: slot 3 comes
        // first, then 5, 8, 7, 6, 9, 11, 1, 2, 12, 10 and 4.
        super(component, view, 0, (View) objArr[3], (EmojiEditText) objArr[5], (EmojiEditText) objArr[8], (ImageView) objArr[7], (ImageView) objArr[6], (ImageView) objArr[9], (TextView) objArr[11], (ImageView) objArr[1], (TextView) objArr[2], (TextView) objArr[12], (TextView) objArr[10], (TextView) objArr[4]);
        ConstraintLayout constraintLayout = (ConstraintLayout) objArr[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        // Stores this binding on the view under the dataBinding tag.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        markDirty();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void a() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean c() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // d() runs after the lock is released, once the flag is already set.
        d();
    }

    private static Object[] mapBindings(f component, View view) {
        SparseIntArray sparseIntArray = childViewIds;
        // Size is 13 because the root takes index 0 and the twelve children take indexes 1–12.
        Object[] objArr = new Object[13];
        ViewDataBinding.a(component, view, objArr, sparseIntArray, true);
        return objArr;
    }
}
