/* Stand-in for the JPush Android client's NotificationMessage (not served): a notification with its extras as JSON. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
