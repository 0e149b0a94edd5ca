/*
 * View that SplashRunnable tells when the splash step has finished.
 */
package app.splash;

import app.ui.BaseView;

public interface SplashView extends BaseView {
    void onSplashFinished();
}
