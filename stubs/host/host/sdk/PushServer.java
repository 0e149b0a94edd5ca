/*
 * Host side: the push service's cloud (JPush's server), which the meeting server hands a pushed message
 * for an account that uploaded a registration id. This machine has one device, the app under
 * Robolectric: the message reaches it as the JPush client's notification broadcast.
 */
package host.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

final class PushServer {
    private PushServer() {
    }

    static void send(JNIPushedMsg msg) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName());
        try {
            JSONObject message = new JSONObject().put("msgType", msg.type).put("ruid", msg.ruid).put("content", msg.content);
            intent.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("message", message.toString()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", (int) msg.id);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", msg.type == 0 ? "会议邀请" : "会议通知");
        intent.putExtra("cn.jpush.android.ALERT", msg.content);
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }
}
