/* Stand-in for the JPush Android client's CmdMessage (not served): a message the receiver is handed. */
package cn.jpush.android.api;

public class CmdMessage {
}
