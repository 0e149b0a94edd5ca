/*
 * Delivers one outcome of a call: a LoginResponse on success, or an error code and message on
 * failure.
 */
package app.callback;

import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.alvovik.model.LoginResponse;

public interface EngineCallback {
    void onResult(LoginResponse response);

    void onFailure(SudiErrorCode errorCode, String errorMessage);
}
