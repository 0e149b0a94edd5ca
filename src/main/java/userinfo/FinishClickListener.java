/*
 * Click handler that closes the edit-personal-info activity it was built with.
 */
package userinfo;

import android.view.View;

import com.ralterio.meeting.me.eidtperson.EditPersonInfoActivity;

/*******************************
 * 点击后关闭编辑个人信息页面
 ******************************/
public final class FinishClickListener implements View.OnClickListener {
    public final EditPersonInfoActivity activity;

    public FinishClickListener(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // finish is called on every click, whichever view was tapped.
        this.activity.finish();
    }
}
