/*
 * Handles clicks for the password-change screen, with one listener per clickable view chosen by
 * type. Each click casts the host to the generated binding and then branches. Type 1 fires the
 * view model's click event. Type 2 validates the three password fields in order and calls save
 * only when all pass. Type 3 routes to the reset-password page. Validation stops at the first
 * failed check and shows that check's string resource as a toast.
 */
package modifypwd;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.ralterio.meeting.base.mvvm.BaseViewModel;
import com.ralterio.meeting.me.R;
import com.ralterio.meeting.me.modifypwd.ModifyPwd;
import com.ralterio.meeting.me.modifypwd.ModifyPwdViewModel;

import app.modifypwd.binding.ModifyPwdBinding;
import app.modifypwd.binding.ModifyPwdBindingImpl;
import app.common.ToastUtil;
import com.ralterio.meeting.base.mvvm.LiveEvent;
import com.ralterio.meeting.me.modifypwd.ShowToastTask;
import com.alibaba.android.arouter.launcher.ARouter;

import kotlin.text.Regex;


/*****************************
 * 自定义修改密码的点击事件
 ****************************/
public final class ModifyPwdClickListener implements View.OnClickListener
{
    /**
     * Must be a ModifyPwdBindingImpl, because onClick casts it; any other host throws
     * ClassCastException on the first click.
     */
    public final Host host;
    /**
     * Selects the branch in onClick: 1, 2 or 3, and any other value makes a click do nothing.
     */
    public final int type;

    public ModifyPwdClickListener(Host host , int type)
    {
        this.host = host;
        this.type = type;
    }

    public interface Host
    {

    }


    @Override
    public void onClick(View view)
    {
        ModifyPwdBinding modifyPwdBinding = (ModifyPwdBindingImpl)host;

        // A null host passes the cast, and throw null then raises a NullPointerException here
        // rather than inside a branch.
        if(null == modifyPwdBinding)
            throw null;

        switch (type)
        {
            // 触发ViewModel的界面事件
            case 1:
            {
                BaseViewModel viewModel = modifyPwdBinding.viewModel;
                if(null != viewModel)
                {
                    // getOrCreate receives the current click event, and its result is stored back
                    // before being fired with a null value, so observers see a click with no
                    // payload.
                    BaseViewModel.UiState uiEvents = viewModel.getUiState();
                    if (uiEvents != null)
                    {
                        LiveEvent event = uiEvents.getOrCreate(uiEvents.getClickEvent());
                        uiEvents.setClickEvent(event);
                        if (event != null)
                            event.setValue(null);
                    }
                }
                break;
            }

            // 校验输入并保存新密码
            case 2:
            {
                ModifyPwd.ClickProxy listener = modifyPwdBinding.listener;
                if (listener != null)
                {
                    ModifyPwdViewModel vm = listener.getActivity().viewModel;
                    // Checks run in this order: old password, new password, confirmation, new
                    // equals confirmation, then format. The view model is read again at each step,
                    // and a missing view model or field counts as empty.
                    if (!TextUtils.isEmpty(vm == null || vm.oldPwd == null ?

                            null : vm.oldPwd.get()))
                    {
                        ModifyPwdViewModel vm2 = listener.getActivity().viewModel;
                        if (!TextUtils.isEmpty(vm2 == null || vm2.newPwd == null ? null : vm2.newPwd.get()))
                        {
                            ModifyPwdViewModel vm3 = listener.getActivity().viewModel;
                            if (!TextUtils.isEmpty(vm3 == null || vm3.confirmPwd == null ? null : vm3.confirmPwd.get()))
                            {
                                ModifyPwdViewModel vm4 = listener.getActivity().viewModel;
                                String newPwd = vm4 == null || vm4.newPwd == null ? null : vm4.newPwd.get();
                                ModifyPwdViewModel vm5 = listener.getActivity().viewModel;
                                // TextUtils.equals treats two nulls as equal, but both fields were
                                // already checked non-empty, so here it compares actual text.
                                if (TextUtils.equals(newPwd, vm5 == null || vm5.confirmPwd == null ? null : vm5.confirmPwd.get()))
                                {
                                    ModifyPwdViewModel vm6 = listener.getActivity().viewModel;
                                    String pwd = vm6 == null || vm6.newPwd == null ? null : vm6.newPwd.get();
                                    if (pwd != null)
                                    {
                                        ModifyPwd modifyPwd = listener.getActivity();
                                        if (modifyPwd == null)
                                            throw null;

                                        // 8到16位，须同时包含大写字母、小写字母和数字
                                        if (TextUtils.isEmpty(pwd) || !(new Regex("^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])).{8,16}$")).matches(pwd))
                                        {
                                            // Reached when the new password fails the pattern. For
                                            // example, "Abcdefg1" (8 chars, upper, lower, digit)
                                            // passes, while "abcdefg1" lacks an uppercase letter
                                            // and the 17-character "Abcdefghijklmnop1" exceeds the
                                            // {8,16} length, so both of those show the format
                                            // error.
                                            Resources resources = listener.getActivity().getResources();
                                            ToastUtil.showToast(resources != null
                                                            ? resources.getString(R.string.str_modify_pwd_error_format) : null);
                                        }
                                        else
                                        {
                                            ModifyPwdViewModel vm7 = listener.getActivity().viewModel;
                                            if (vm7 != null)
                                            {
                                                // save is the only call that submits the change, and
                                                // it is reached only after every check above passes.
                                                vm7.save();
                                            }
                                        }
                                    }
                                    else
                                        throw new NullPointerException();

                                }
                                else
                                {
                                    Resources resources = listener.getActivity().getResources();
                                    ToastUtil.showToast(resources != null
                                                    ? resources.getString(R.string.str_modify_pwd_different) : null);
                                }

                            }
                            else
                            {
                                Resources resources = listener.getActivity().getResources();
                                ToastUtil.showToast(resources != null
                                                ? resources.getString(R.string.str_modify_pwd_new_sure) : null);
                            }

                        }
                        else
                        {
                            Resources resources = listener.getActivity().getResources();
                            ToastUtil.showToast(resources != null
                                            ? resources.getString(R.string.str_modify_pwd_new) : null);
                        }
                    }
                    else
                    {
                        ModifyPwd modifyPwd = listener.getActivity();
                        Resources resources = modifyPwd.getResources();
                        String message = resources != null ? resources.getString(R.string.str_modify_pwd_original) : null;
                        // Unlike the other failures, this message is posted through runOnUiThread
                        // with a ShowToastTask instead of ToastUtil.
                        modifyPwd.runOnUiThread(new ShowToastTask(modifyPwd, message));
                    }
                }
                break;
            }
            // 跳转到重置密码页面
            case 3:
            {
                // The route opens only when the binding has a listener set; the listener itself is
                // not otherwise used.
                if (modifyPwdBinding.listener !=null)
                {
                    ARouter.getInstance().build("/me/resetpwdactivity").navigation();
                }
            }
        }
    }
}
