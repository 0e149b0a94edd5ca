/*
 * Presenter for SplashView; SplashRunnable reads its inherited view field.
 */
package app.splash;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class SplashPresenter extends BasePresenter<SplashView> {
}
