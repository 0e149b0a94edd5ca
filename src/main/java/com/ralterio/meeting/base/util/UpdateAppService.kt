/*
 * A started service that reads an app name and a download URL from the start intent's extras and
 * hands both to ApkDownloader; binding is not supported, so onBind returns null.
 */
package com.ralterio.meeting.base.util

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.common.ApkDownloader

class UpdateAppService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val appName = intent?.getStringExtra("APPNAME")
        val downloadUrl = intent?.getStringExtra("DOWNLOADURL")

        // Either value is null when the intent or its extra is absent, and it is passed on
        // unchanged.
        ApkDownloader(this, downloadUrl, appName)

        return super.onStartCommand(intent, flags, startId)
    }
}
