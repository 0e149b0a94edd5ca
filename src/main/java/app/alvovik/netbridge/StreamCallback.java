package app.alvovik.netbridge;

/**
 * Marker type only. publishVideo and receiveVideo cast it to PublishCallback, so any other
 * implementation throws ClassCastException once a result arrives.
 */
public interface StreamCallback {
}
