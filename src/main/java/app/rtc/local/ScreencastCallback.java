package app.rtc.local;

import android.media.projection.MediaProjection;

import app.rtc.engine.log.Logger;

/**
 * Notifies the screencast listener when the screen capture permission is revoked.
 */
public class ScreencastCallback extends MediaProjection.Callback {

    public final LocalScreencast host;

    public ScreencastCallback(LocalScreencast enc) {
        this.host = enc;
    }

    /**
     * MediaProjection calls this when capture ends; host.listener must be set, or this throws.
     */
    @Override
    public void onStop() {
        Logger.warn("SudiLocalSceencast", "createScreenCapturer: User revoked permission to capture the screen.");
        host.listener.execute();
    }
}
