package app.alvovik.netbridge;

import com.alvovik.rtcengine.constants.SudiErrorCode;

/**
 * The answer to a publish or receive. publishVideo and receiveVideo cast it to PublishCallback, so any other
 * implementation throws ClassCastException once a result arrives.
 */
public interface StreamCallback {
    void onAnswer(String sdp);

    void onPublishFailed(SudiErrorCode error, String extraInfo);
}
