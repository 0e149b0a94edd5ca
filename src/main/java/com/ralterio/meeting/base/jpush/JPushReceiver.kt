/*
 * Receives JPush broadcast intents and branches on their action. Only the registration action has
 * an effect: it passes the registration id to RtcEngine.uploadRegistrationId. bundleToString
 * renders a bundle's extras as text, expanding the JSON extra key by key. onReceive catches every
 * exception and drops it without logging.
 */
package com.ralterio.meeting.base.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.rtc.RtcEngine
import org.json.JSONException
import org.json.JSONObject

class JPushReceiver : BroadcastReceiver() {

    private val appTag = "devuser"

    /**
     * Each entry becomes "\nkey:K, value:V", because trimIndent removes the raw string's first and
     * last blank lines and leaves one empty line, that is a leading newline. Notification ids are
     * read as Int, connection changes as Boolean, and any other value is read generically.
     */
    fun bundleToString(bundle: Bundle): String {
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            if (key == "cn.jpush.android.NOTIFICATION_ID") {
                sb.append(
                    """
                        
                        key:$key, value:${bundle.getInt(key)}
                        """.trimIndent()
                )
            } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                sb.append(
                    """
                        
                        key:$key, value:${bundle.getBoolean(key)}
                        """.trimIndent()
                )
            } else if (key == "cn.jpush.android.EXTRA") {
                // An empty or missing JSON extra adds nothing to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue
                }
                // Malformed JSON is skipped silently, and entries already added are kept.
                try {
                    val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                    val it = json.keys()
                    while (it.hasNext()) {
                        val myKey = it.next()
                        // Writes one line per JSON field, shaped as "key:cn.jpush.android.EXTRA,
                        // value: [field - value]".
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(
                            myKey
                        ) + "]")
                    }
                } catch (e: JSONException) {
                }
            } else {
                sb.append(
                    """
                        
                        key:$key, value:${bundle[key]}
                        """.trimIndent()
                )
            }
        }
        return sb.toString()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent fails at intent!! and a missing bundle hits the explicit
        // NullPointerException. The catch below absorbs both, so onReceive then just returns.
        try {
            val bundle = intent!!.extras
            val action = intent.action



            if (bundle != null) {
                bundleToString(bundle)
            }
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) { // 获取注册的 RigisteId
                if (bundle != null) {
                    val regid = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                    // The id may be null if the bundle lacks REGISTRATION_ID. It is passed on as
                    // is.
                    RtcEngine.getInstance().uploadRegistrationId(regid)
                } else {
                    throw NullPointerException()
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) { // 接收自定义消息的逻辑
                if (bundle != null) {
                    val title = bundle.getString("cn.jpush.android.MESSAGE")
                } else {
                    throw NullPointerException()
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) { // 接收推送消息的逻辑
                if (bundle != null) {
                     bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                } else {
                    throw NullPointerException()
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) { // 接收到推送后点击事件的逻辑
            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) { // 推送连接发生改变的逻辑
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
            }
        } catch (ex: Exception) {
        }
    }

}
