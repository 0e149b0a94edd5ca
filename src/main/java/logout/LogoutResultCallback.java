/*
 * Consumes the logout result code on the main thread, since ConfirmPresenter observes on it there.
 * A null or nonzero code shows the message MeetingProtocol maps it to. A code of 0 resets the
 * login state and returns to the first page.
 */
package logout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import app.common.ActivityStack;
import app.common.KeyValueStore;
import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.functions.Consumer;

/*****************************
 * 注销完成
 ************************/
public final class LogoutResultCallback<T> implements Consumer<Object> {
    public static final LogoutResultCallback instance = new LogoutResultCallback();

    @Override
    public void accept(Object o) {
        Integer code = (Integer) o;
        if (code == null || code != 0) { //失败
            ToastUtil.showToast(MeetingProtocol.getInstance().codeToMsg(code));
        } else { //成功
            // On success the stored token is blanked and the application's meeting flag is cleared
            // when the application instance exists. The ActivityStack call runs before routing to
            // the first page.
            KeyValueStore.instance.putString("login_token", "");
            MiguVideoApplicaition miguVideoApplication = MiguVideoApplicaition.instance;
            if (miguVideoApplication != null) {
                miguVideoApplication.setMeeting(false);
            }
            ActivityStack.InstanceHolder.INSTANCE.finishAll();
            ARouter.getInstance().build("/login/MeetingFirstPageActivity").navigation();
        }
    }
}
