/*
 * Abstract base that receives the binding component, root view and twelve child widgets. It passes
 * only the first three arguments to ViewDataBinding and keeps none of the widgets.
 */
package app.login.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ralterio.meeting.base.view.EmojiEditText;

public abstract class LoginNewBindingBase extends ViewDataBinding {
    public LoginNewBindingBase(Object obj, View view, int i, View area, EmojiEditText etAccount, EmojiEditText etPwd, ImageView ivAccountClear, ImageView ivArrowDown, ImageView ivEye, TextView readPrivate, ImageView tvBack, TextView tvConfig, TextView tvForgetPwd, TextView tvLogin, TextView tvLoginTitle) {
        super(obj, view, i);
    }
}
