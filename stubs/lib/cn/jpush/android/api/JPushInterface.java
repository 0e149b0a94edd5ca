/*
 * Stand-in for the JPush Android client (cn.jiguang.sdk:jpush, not served; a push service of a device and
 * its network). The registration id is made once per install and kept in the app's preferences; the client
 * then tells the app's receivers of the registration.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
            context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(context.getPackageName())
                    .putExtra("cn.jpush.android.REGISTRATION_ID", id));
        }
        return id;
    }
}
