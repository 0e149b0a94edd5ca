/*
 * An Action that logs a fixed debug line and then calls onSplashFinished on the presenter's view;
 * with no view attached, only the log line is written.
 */
package app.splash;

import com.ralterio.meeting.base.util.AppLogger;

import io.reactivex.rxjava3.functions.Action;

public final class SplashRunnable implements Action {
    public final SplashPresenter presenter;

    @Override
    public final void run() {
        AppLogger logger = AppLogger.getInstance();
        logger.log("SplashPresenter JAVA onOnlineStateChange   loginWithToken 3", AppLogger.LogLevel.DEBUG);
        SplashView view = this.presenter.view;
        if (view != null) {
            view.onSplashFinished();
        }

    }

    public SplashRunnable(SplashPresenter presenter) {
        this.presenter = presenter;
    }
}
