package app.common.traffic

import android.content.Context
import android.net.TrafficStats

/**
 * Bytes this app has received and sent since boot, as the network popup samples them. uid is the
 * app's uid in text (ScreenUtil.getAppUid); a uid that is not a number falls back to the context's
 * own uid.
 */
object TrafficStatsHelper {
    fun getTotalDownloadBytes(context: Context, uid: String): Long =
        TrafficStats.getUidRxBytes(uid.toIntOrNull() ?: context.applicationInfo.uid)

    fun getTotalUploadBytes(context: Context, uid: String): Long =
        TrafficStats.getUidTxBytes(uid.toIntOrNull() ?: context.applicationInfo.uid)
}
