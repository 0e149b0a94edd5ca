/*
 * Consumes the result code of a nickname update for UserInfoPresenter. On 0 it stores the new
 * nickname and walks the meeting history looking for entries of the stored login account. It then
 * tells the view the nickname was saved.
 */
package userinfo;

import android.text.TextUtils;

import com.ralterio.meeting.base.model.MeetHistoryModel;

import app.common.KeyValueStore;
import app.history.MeetingHistory;

import java.util.Iterator;

import io.reactivex.rxjava3.functions.Consumer;

/*******************************
 * 保存新昵称
 ******************************/
public final class NickNameSaver implements Consumer<Object> {
    /**
     * Its view is read when the result arrives and may be null, in which case no feedback is
     * shown.
     */
    public final UserInfoPresenter presenter;
    public final String nickName;

    public NickNameSaver(UserInfoPresenter presenter, String nickName) {
        this.presenter = presenter;
        this.nickName = nickName;
    }

    @Override
    public void accept(Object o) {
        Integer it = (Integer) o;
        // A refused update keeps the stored nickname and the screen, and shows the server's reason.
        if (it != 0) {
            UserInfoView refused = this.presenter.view;
            if (refused != null) {
                refused.showToast(it);
            }
            return;
        }

        KeyValueStore.instance.putString("login_nick_name", this.nickName);
        // The history walk is skipped when no login account or nickname is stored, or when the
        // history is empty.
        String account = KeyValueStore.instance.getString("login_account", "");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(this.nickName) && MeetingHistory.INSTANCE.getHistoryList().size() != 0) {
            Iterator<MeetHistoryModel> iterator = MeetingHistory.INSTANCE.getHistoryList().iterator();
            while(iterator.hasNext()) {
                MeetHistoryModel model = iterator.next();
                if (account.equals(model.account)) {
                    MeetingHistory.INSTANCE.getHistoryList().indexOf(model);
                }
            }
        }
        UserInfoView view = this.presenter.view;
        if (view != null) {
       view.showSaved();
        }
    }
}
