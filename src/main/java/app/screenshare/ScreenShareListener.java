/*
 * Callbacks for the start and the stop of screen sharing.
 */
package app.screenshare;

public interface ScreenShareListener {
    /**
     * 开始共享屏幕
     */
    public void onShareStarted();

    /**
     * 停止共享屏幕
     */
    public void onShareStopped();
}
