/*
 * Subclasses RtcEventListener without overriding anything, so inherited behavior applies
 * unchanged.
 */
package app.init;

import app.callback.RtcEventListener;

public final class SudiEngineListener extends RtcEventListener {

}
