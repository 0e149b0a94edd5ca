/*
 * Listener base with empty defaults, so subclasses override only the rate they need.
 */
package app.rtc.local;

public abstract class AudioSampleListener {

    public void onSamplesReady48K(int sample, byte[] audioData) {
    }

    public void onSamplesReady16K(int sample, short[] audioData) {
    }
}
