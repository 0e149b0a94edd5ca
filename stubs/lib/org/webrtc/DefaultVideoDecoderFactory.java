/* Stand-in for the WebRTC fork's org.webrtc.DefaultVideoDecoderFactory (the fork's 2-argument form): keeps its settings; nothing decodes. */
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public final EglBase.Context eglContext;
    public final boolean hardware;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext, boolean hardware) {
        this.eglContext = eglContext;
        this.hardware = hardware;
    }
}
