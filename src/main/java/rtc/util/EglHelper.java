package rtc.util;

import org.webrtc.EglBase;

/**
 * Makes the EGL context that the engine's renderers and codecs share.
 */
public class EglHelper {
    public static EglBase createEglBase() {
        return EglBase.create();
    }
}
