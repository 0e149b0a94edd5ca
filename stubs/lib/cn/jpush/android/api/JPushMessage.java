/* Stand-in for the JPush Android client's JPushMessage (not served): a message the receiver is handed. */
package cn.jpush.android.api;

public class JPushMessage {
}
