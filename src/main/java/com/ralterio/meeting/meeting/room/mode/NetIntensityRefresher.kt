/*
 * Picks the network signal icon shown in the meeting room from the presenter's stream quality data
 * and the camera observer's last ping delay. Each invocation folds every cached stream's quality
 * into an excellent count and a worst-case flag, and maps the ping delay to a level from -1 to 4.
 * It then chooses a wifi drawable from those results and from the lower ordinal of the current and
 * overall quality levels. A no-network reading overrides the icon, and after that the current
 * level is passed to a rostrum video.
 */
package com.ralterio.meeting.meeting.room.mode

import android.widget.ImageView
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import kotlin.math.min

class NetIntensityRefresher(
    private val activity: MeetingRoomModeActivity,
) : () -> Unit {
    /**
     * Nothing is updated unless presenter, currentQualityLevel, qualityLevel and streamCache are
     * all non-null.
     */
    override fun invoke() {
        activity.presenter?.apply {
            currentQualityLevel?.let { cql ->
                qualityLevel?.let { ql ->
                    streamCache?.let { streamMaps ->
                        var excellentStreamCount = 0
                        // 3: no bad stream, 1: a bad stream, 0: a dead stream
                        var allStreamQualityLevel = 3
                        val stream = SudiStream("", "", SudiStreamType.MAIN)
                        streamMaps.values.toList().forEach {
                            val level = it.quality.level
                            // Branches are tried in order and the first match wins. When cql is
                            // DIE, every stream that is not BAD lands on the DIE branch, so
                            // excellentStreamCount stays 0 even for excellent streams.
                            when {
                                // BAD is tested before DIE, so a BAD current level sets 1 for
                                // every stream. A 0 from an earlier DIE stream is kept when a
                                // BAD one follows.
                                level == SudiStreamQualityLevel.BAD || cql == SudiStreamQualityLevel.BAD -> if (allStreamQualityLevel != 0) allStreamQualityLevel = 1
                                level == SudiStreamQualityLevel.DIE || cql == SudiStreamQualityLevel.DIE -> allStreamQualityLevel = 0
                                // MEDIUM and GOOD streams leave both counters unchanged.
                                level == SudiStreamQualityLevel.MEDIUM || level == SudiStreamQualityLevel.GOOD -> {}
                                level == SudiStreamQualityLevel.EXCELLENT -> excellentStreamCount++
                            }
                        }
                        val lastPinDelay = activity.cameraStateObserver?.lastPingDelay
                        // Ping delay in milliseconds mapped to a signal level from 0 to 4, -1 when unknown
                        val lastPingDelay = lastPinDelay?.run {
                            // For example, 75 ms gives 3 and 450 ms gives 0. A delay of 0 or
                            // below, or a null delay, gives -1.
                            when (this) {
                                in 1L..50L -> 4
                                in 51L..100L -> 3
                                in 101L..200L -> 2
                                in 201L..400L -> 1
                                in 401L..Long.MAX_VALUE -> 0
                                else -> -1
                            }
                        } ?: -1
                        activity.findViewById<ImageView>(R.id.net_intensity).run {
                            // All streams count as excellent only when cql is EXCELLENT and each
                            // stream reported EXCELLENT. An empty cache also passes, since 0
                            // equals size 0, which leaves the ping alone to choose the icon.
                            if (cql == SudiStreamQualityLevel.EXCELLENT && excellentStreamCount == streamMaps.values.toList().size) {
                                // A ping level of -1 matches no case here or in the branches
                                // below, so the icon keeps whatever it showed before.
                                when (lastPingDelay) {
                                    4 -> setImageResource(R.drawable.meeting_icon_wifi_five)
                                    3 -> setImageResource(R.drawable.meeting_icon_wifi_four)
                                    2 -> setImageResource(R.drawable.meeting_icon_wifi_three)
                                    1 -> setImageResource(R.drawable.meeting_icon_wifi_two)
                                    0 -> setImageResource(R.drawable.meeting_icon_wifi_one)
                                }
                            } else if (allStreamQualityLevel == 1) {
                                when (lastPingDelay) {
                                    4, 3, 2, 1 -> setImageResource(R.drawable.meeting_icon_wifi_two)
                                    0 -> setImageResource(R.drawable.meeting_icon_wifi_one)
                                }
                            } else if (allStreamQualityLevel == 0) {
                                // Once any stream is dead, one bar shows whatever the ping is.
                                setImageResource(R.drawable.meeting_icon_wifi_one)
                            } else {
                                when (lastPingDelay) {
                                    4, 3 -> {
                                        // The lower ordinal of the current and overall levels
                                        // decides, which is whichever is declared earlier in
                                        // SudiStreamQualityLevel. For example, a 30 ms ping with
                                        // the minimum equal to GOOD.ordinal shows wifi_three. A
                                        // minimum that matches none of the three listed levels
                                        // sets no icon.
                                        when (min(cql.ordinal, ql.ordinal)) {
                                            SudiStreamQualityLevel.EXCELLENT.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_four)
                                            SudiStreamQualityLevel.GOOD.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_three)
                                            SudiStreamQualityLevel.MEDIUM.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_three)
                                        }
                                    }
                                    // From ping level 2 down, each listed level gives the same
                                    // icon, so the quality minimum only decides whether an icon is
                                    // set at all.
                                    2 -> {
                                        when (min(cql.ordinal, ql.ordinal)) {
                                            SudiStreamQualityLevel.EXCELLENT.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_three)
                                            SudiStreamQualityLevel.GOOD.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_three)
                                            SudiStreamQualityLevel.MEDIUM.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_three)
                                        }
                                    }
                                    1 -> {
                                        when (min(cql.ordinal, ql.ordinal)) {
                                            SudiStreamQualityLevel.EXCELLENT.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_two)
                                            SudiStreamQualityLevel.GOOD.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_two)
                                            SudiStreamQualityLevel.MEDIUM.ordinal -> setImageResource(R.drawable.meeting_icon_wifi_two)
                                        }
                                    }
                                    0 -> {
                                        when (min(cql.ordinal, ql.ordinal)) {
                                            SudiStreamQualityLevel.EXCELLENT.ordinal,
                                            SudiStreamQualityLevel.GOOD.ordinal,
                                            SudiStreamQualityLevel.MEDIUM.ordinal,
                                            -> setImageResource(R.drawable.meeting_icon_wifi_one)
                                        }
                                    }
                                }
                            }
                        }
                        // When the network type reads as this fixed string, the zero-bar icon replaces
                        // whatever was set above.
                        if (NetWorkUtil.describeNetworkType(NetWorkUtil.getDetailedNetworkType(activity)) == "无网络") {
                            activity.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_zero)
                        }
                        // Finally the current quality level goes to the rostrum video found for
                        // the id of the stream built earlier, if the layout has one.
                        activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
                            .getRostrumVideoByStreamId(stream.streamId)
                            ?.setPullStreamQualityLevel(cql)
                    }
                }
            }
        }
    }
}
