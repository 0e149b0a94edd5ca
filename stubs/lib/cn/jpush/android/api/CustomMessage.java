/* Stand-in for the JPush Android client's CustomMessage (not served): a message the receiver is handed. */
package cn.jpush.android.api;

public class CustomMessage {
}
