/*
 * Binds the modify password layout to a ModifyPwdViewModel in both directions. Three inverse
 * binding listeners push the text of the old, new and confirm inputs into the view model's
 * observable fields. Changes to those fields set bits in dirtyFlags through onFieldChange.
 * executeBindings then takes and clears the flags under the lock and copies back only the marked
 * fields. Clicks on the eye icon, back and submit go to ModifyPwdClickListener instances carrying
 * ids 1, 2 and 3.
 */
package app.modifypwd.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralterio.meeting.base.view.EmojiEditText;
import com.ralterio.meeting.me.R;
import com.ralterio.meeting.me.modifypwd.ModifyPwd;
import com.ralterio.meeting.me.modifypwd.ModifyPwdViewModel;

import modifypwd.ModifyPwdClickListener;


public class ModifyPwdBindingImpl extends ModifyPwdBinding implements ModifyPwdClickListener.Host {

    // Views without binding expressions, mapped to their index in the bound views array
    @Nullable
    public static final SparseIntArray SPARSE_IDS;

    static {
        // Slots 7 to 13 follow slot 0 for the root and slots 1 to 6 for the bound views, which is
        // why mapBindings is asked for 14 slots.
        SPARSE_IDS = new SparseIntArray();
        SPARSE_IDS.put(R.id.tv_back, 7);
        SPARSE_IDS.put(R.id.view_bg, 8);
        SPARSE_IDS.put(R.id.constraint_my_company, 9);
        SPARSE_IDS.put(R.id.constraint_my_yunroom, 10);
        SPARSE_IDS.put(R.id.constraint_my_sharedown, 11);
        SPARSE_IDS.put(R.id.edt_input_pwd_sure, 12);
        SPARSE_IDS.put(R.id.constraint_my_about, 13);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    @Nullable
    public final View.OnClickListener backListener;
    @Nullable
    public final View.OnClickListener submitListener;
    @Nullable
    public final View.OnClickListener eyeListener;

    public InverseBindingListener oldPwdWatcher;
    public InverseBindingListener newPwdWatcher;
    public InverseBindingListener confirmPwdWatcher;

    // bits 0-2: observed password fields, 3: view model, 4: listener, 5: initial bind
    public long dirtyFlags;

    public ModifyPwdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 14-slot array with the root, the bound views and the SPARSE_IDS
        // views; the private constructor then picks them out by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, SPARSE_IDS));
    }

    private ModifyPwdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // The value 3 is the count of observed fields, one per password field, matching
        // registration slots 0 to 2. Slot 2 becomes backButton, slot 6 becomes submitButton, and
        // slot 7 is passed as tvBack.
        super(bindingComponent, root, 3, (ConstraintLayout) objects[13], (ConstraintLayout) objects[9], (ConstraintLayout) objects[11], (ConstraintLayout) objects[10], (EmojiEditText) objects[3], (EmojiEditText) objects[4], (EmojiEditText) objects[12], (ImageView) objects[1], (EmojiEditText) objects[5], (TextView) objects[7], (TextView) objects[6], (TextView) objects[2], (View) objects[8]);
        // Reads the old password input's text and writes it into vm.oldPwd; the edit is dropped
        // when the view model or field is null. Setting the field also fires onFieldChange for
        // slot 0, which sets bit 0, so the next bind writes the text back into the input.
        oldPwdWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                String newPwd = TextViewBindingAdapter.getTextString(oldPwdInput);
                ModifyPwdViewModel vm = viewModel;
                if (vm != null) {
                    ObservableField<String> field = vm.oldPwd;
                    if (field != null) {
                        field.set(newPwd);
                    }
                }
            }
        };
        // Follows the same path as oldPwdWatcher, for the new password input, vm.newPwd, slot 1
        // and bit 1.
        newPwdWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                String newPwd = TextViewBindingAdapter.getTextString(newPwdInput);
                ModifyPwdViewModel vm = viewModel;
                if (vm != null) {
                    ObservableField<String> field = vm.newPwd;
                    if (field != null) {
                        field.set(newPwd);
                    }
                }
            }
        };
        // Follows the same path for the confirm input, vm.confirmPwd, slot 2 and bit 2.
        confirmPwdWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                String confirmPwd = TextViewBindingAdapter.getTextString(confirmPwdInput);
                ModifyPwdViewModel vm = viewModel;
                if (vm != null) {
                    ObservableField<String> field = vm.confirmPwd;
                    if (field != null) {
                        field.set(confirmPwd);
                    }
                }
            }
        };
        // init replaces this value at the end of the constructor.
        dirtyFlags = -1;
        oldPwdInput.setTag(null);
        newPwdInput.setTag(null);
        eyeIcon.setTag(null);
        rootLayout = (ConstraintLayout) objects[0];
        rootLayout.setTag(null);
        confirmPwdInput.setTag(null);
        submitButton.setTag(null);
        backButton.setTag(null);
        // Stores this binding on the root view under the library's dataBinding tag id, so the
        // binding can later be looked up from the view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The second argument is the click id: 2 for back, 3 for submit, 1 for the eye icon.
        backListener = new ModifyPwdClickListener(this, 2);
        submitListener = new ModifyPwdClickListener(this, 3);
        eyeListener = new ModifyPwdClickListener(this, 1);
        // This runs after the watchers and listeners are built, because the bind it requests
        // attaches them.
        init();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 sets the view model and id 1 sets the click proxy, the same ids the setters pass to
        // notifyPropertyChanged. Any other id returns false to report that it was not handled.
        if (2 == variableId) {
            setViewModel((ModifyPwdViewModel) variable);
        } else if (1 == variableId) {
            setListener((ModifyPwd.ClickProxy) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The read uses the same lock the setters and field callbacks take when they set bits.
            return dirtyFlags != 0;
        }
    }

    public void init() {
        synchronized (this) {
            // With only bit 5 set, the first executeBindings() attaches the watchers and listeners and reads all
            // three fields, because 0x20 is in every field mask.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    public void setViewModel(@Nullable ModifyPwdViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 3 is in all three field masks (0x29, 0x2a, 0x2c), so a new view model makes the
            // next bind re-register and re-read every field. For example, 0x8 & 0x2a = 0x8, which
            // is nonzero.
            dirtyFlags |= 0x8L;
        }
        // 2 is the same variable id that setVariable maps to the view model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setListener(@Nullable ModifyPwd.ClickProxy listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 4 is in no mask in executeBindings(). A listener change makes hasPendingBindings() true but updates no view.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot from updateRegistration: 0 is the old password, 1
        // the new password, 2 the confirm password. Unknown slots return false.
        switch (localFieldId) {
            case 0: {
                return onChangeOldPwd(fieldId);
            }
            case 1: {
                return onChangeNewPwd(fieldId);
            }
            case 2: {
                return onChangeConfirmPwd(fieldId);
            }
        }
        return false;
    }

    public final boolean onChangeOldPwd(int fieldId) {
        // Only fieldId 0 marks bit 0; ObservableField.set notifies with that id. Any other id is
        // reported as unhandled.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
    }

    public final boolean onChangeNewPwd(int fieldId) {
        // Follows the same rule as onChangeOldPwd, setting bit 1 (0x2) for the new password field.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
    }

    public final boolean onChangeConfirmPwd(int fieldId) {
        // Follows the same rule, setting bit 2 (0x4) for the confirm password field.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
    }

    @Override
    public void executeBindings() {
        long flag;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change that arrives during this
            // bind sets fresh bits for the next pass and is not lost.
            flag = dirtyFlags;
            dirtyFlags = 0L;
        }
        String oldPwd = null;
        String newPwd = null;
        String confirmPwd = null;
        ModifyPwdViewModel vm = viewModel;
        // 0x2f covers bits 0 to 3 and bit 5, every bit that needs a view model read. A
        // listener-only change (0x10) skips all reads.
        if ((flag & 0x2f) != 0) {
            // 0x29 is bits 0, 3 and 5: the old password field changed, the view model changed, or
            // this is the first bind. After setViewModel the flag is 0x8, and 0x8 & 0x29 is
            // nonzero, so this branch runs.
            if ((flag & 0x29) != 0) {
                ObservableField<String> field = null;
                if (vm != null) {
                    field = vm.oldPwd;
                }
                // Points slot 0 at the current field, or clears it when the view model or field is
                // null, so later changes to that field reach onChangeOldPwd.
                updateRegistration(0, field);
                // With no field, oldPwd stays null and null is passed to setText below.
                if (field != null)
                    oldPwd = field.get();
            }
            // Mask 0x2a is bit 1 for the new password field plus bits 3 and 5.
            if ((flag & 0x2a) != 0) {
                ObservableField<String> field = null;
                if (vm != null) {
                    field = vm.newPwd;
                }
                updateRegistration(1, field);
                if (field != null)
                    newPwd = field.get();
            }
            // Mask 0x2c is bit 2 for the confirm field plus bits 3 and 5.
            if ((flag & 0x2c) != 0) {
                ObservableField<String> field = null;
                if (vm != null) {
                    field = vm.confirmPwd;
                }
                updateRegistration(2, field);
                if (field != null)
                    confirmPwd = field.get();
            }
        }
        if ((flag & 0x29) != 0) {
            TextViewBindingAdapter.setText((TextView) oldPwdInput, (CharSequence) oldPwd);
        }
        // Apart from the constructor's -1, only init sets bit 5, so these views get their watchers
        // and listeners on the first bind; later view model changes reuse them.
        if ((flag & 0x20) != 0) {
            // The three null arguments leave the before, on and after text hooks unset; only the
            // inverse listener is installed.
            TextViewBindingAdapter.setTextWatcher(oldPwdInput, null, null, null, oldPwdWatcher);
            TextViewBindingAdapter.setTextWatcher(newPwdInput, null, null, null, newPwdWatcher);
            eyeIcon.setOnClickListener(eyeListener);
            TextViewBindingAdapter.setTextWatcher(confirmPwdInput, null, null, null, confirmPwdWatcher);
            submitButton.setOnClickListener(submitListener);
            backButton.setOnClickListener(backListener);
        }
        if ((flag & 0x2a) != 0) {
            TextViewBindingAdapter.setText((TextView) newPwdInput, (CharSequence) newPwd);
        }
        if ((flag & 0x2c) != 0) {
            TextViewBindingAdapter.setText((TextView) confirmPwdInput, (CharSequence) confirmPwd);
        }
    }
}
