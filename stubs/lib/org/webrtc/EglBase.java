/* Stand-in for WebRTC's org.webrtc.EglBase: no GL here; its context is a token that renderers share. */
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    Context getEglBaseContext();

    static EglBase create() {
        Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }
        };
    }
}
