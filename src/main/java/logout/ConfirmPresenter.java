package logout;

import com.ralterio.meeting.base.mvp.BasePresenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Binds BasePresenter to ConfirmView; logs the user out for the personal-info screen.
 */
public final class ConfirmPresenter extends BasePresenter<ConfirmView>
{
    /**
     * Logs out through the SDK on the io scheduler; LogoutResultCallback then clears the token and
     * opens the first page, or shows the failure.
     */
    public void logout()
    {
        Observable.create(LogoutCallback.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogoutResultCallback.instance);
    }

}
