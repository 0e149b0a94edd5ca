/*
 * Base binding type for the modify password layout. It keeps typed references to the three
 * password inputs, the eye icon and two text buttons. It also holds the bindable view model and
 * click proxy that the concrete binding reads. The constructor receives every mapped view but
 * stores only six: the four constraint layouts, the sure-password input, tvBack and viewBg are
 * accepted and not kept.
 */
package app.modifypwd.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralterio.meeting.base.view.EmojiEditText;
import com.ralterio.meeting.me.modifypwd.ModifyPwd;
import com.ralterio.meeting.me.modifypwd.ModifyPwdViewModel;

public abstract class ModifyPwdBinding extends ViewDataBinding {

    @NonNull
    public final EmojiEditText oldPwdInput;
    @NonNull
    public final EmojiEditText newPwdInput;
    @NonNull
    public final ImageView eyeIcon;
    @NonNull
    public final EmojiEditText confirmPwdInput;
    @NonNull
    public final TextView submitButton;
    @NonNull
    public final TextView backButton;

    /**
     * ModifyPwdBindingImpl.setViewModel assigns this field and also marks the binding dirty;
     * assigning the field directly requests no rebind.
     */
    @Bindable
    public ModifyPwdViewModel viewModel;
    @Bindable
    public ModifyPwd.ClickProxy listener;

    /**
     * The argument order must match the casts in ModifyPwdBindingImpl's private constructor, which
     * takes each view from the mapped array by index.
     */
    public ModifyPwdBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout constraintMyAbout, ConstraintLayout constraintMyCompany, ConstraintLayout constraintMyShareDown, ConstraintLayout constraintMyYunroom, EmojiEditText oldPwdInput, EmojiEditText newPwdInput, EmojiEditText editPwdSure, ImageView eyeIcon, EmojiEditText confirmPwdInput, TextView tvBack, TextView submitButton, TextView backButton, View viewBg) {
        super(bindingComponent, root, localFieldCount);
        this.oldPwdInput = oldPwdInput;
        this.newPwdInput = newPwdInput;
        this.eyeIcon = eyeIcon;
        this.confirmPwdInput = confirmPwdInput;
        this.submitButton = submitButton;
        this.backButton = backButton;
    }
}
