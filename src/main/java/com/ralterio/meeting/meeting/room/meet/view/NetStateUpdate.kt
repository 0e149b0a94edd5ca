/*
 * Chooses the signal icon for the net_intensity view from the popup's last ping, the per-player
 * stream quality and the main and share quality levels. Player qualities are folded into a single
 * flag, the ping is bucketed into levels, and a priority chain of branches maps the two to a
 * drawable. A no-network result from NetWorkUtil is checked last and replaces any icon picked
 * before it.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.widget.ImageView
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel

internal class NetStateUpdate(
    private val controller: RoomController
) : () -> Unit {
    /** 逐人网络与互动屏质量：刷新主会话图标 */
    override fun invoke() {
        // Every value here is null when netStatePopup is null; then playerInfos is null,
        // effectiveQ stays 3, minQ is 0 and livePing is -1, so no branch sets an icon and only the
        // no-network check can change it.
        val ping = controller.netStatePopup?.lastPingDelay
        val playerInfos = controller.netStatePopup?.playerInfoMap?.values?.toList()
        val mainQ       = controller.netStatePopup?.mainQualityLevel
        val shareQ      = controller.netStatePopup?.shareQualityLevel

        // 3 means no BAD or DIE was seen; 1 and 0 mark BAD and DIE for the branches below.
        var effectiveQ           = 3
        var poorAndNoPlayerCount = 0

        // 某路流或主流为 BAD 记 1，为 DIE 记 0；否则统计 EXCELLENT 的路数
        playerInfos?.forEach { info ->
            val quality = info.getQuality().quality
            // Each player overwrites effectiveQ, so the last player that hits BAD or DIE decides
            // it; a BAD or DIE main level is only noticed here when at least one player exists.
            when {
                quality == SudiStreamQualityLevel.BAD || mainQ == SudiStreamQualityLevel.BAD -> {
                    effectiveQ = 1
                }
                quality == SudiStreamQualityLevel.DIE || mainQ == SudiStreamQualityLevel.DIE -> {
                    effectiveQ = 0
                }
                // Only counted when neither BAD nor DIE applies, so it equals the player count
                // only if every player is EXCELLENT.
                quality == SudiStreamQualityLevel.EXCELLENT -> poorAndNoPlayerCount++
            }
        }

        // 延时（毫秒）映射为 0..4 格，未知为 -1
        val ms         = ping
        // Example: 150 ms falls in the 100 to 200 bucket and gives 2, and exactly 50 ms gives 4. A
        // null, zero or negative delay gives -1, which matches no icon case below and leaves the
        // current icon.
        val livePing = when {
            ms != null && ms >  0   && ms <= 50  -> 4
            ms != null && ms > 50   && ms <= 100 -> 3
            ms != null && ms > 100  && ms <= 200 -> 2
            ms != null && ms > 200  && ms <= 400 -> 1
            ms != null && ms > 400  -> 0
            else -> -1
        }

        when {
            // Best case: main level EXCELLENT and every player EXCELLENT. An empty player map also
            // qualifies, since a count of 0 equals size 0; the best ping then shows five bars.
            mainQ == SudiStreamQualityLevel.EXCELLENT &&
                    playerInfos != null &&
                    poorAndNoPlayerCount == playerInfos.size -> {

                when (livePing) {
                    4 -> controller.findViewById<ImageView>(R.id.net_intensity)
                        .setImageResource(R.drawable.meeting_icon_wifi_five)
                    3 -> controller.findViewById<ImageView>(R.id.net_intensity)
                        .setImageResource(R.drawable.meeting_icon_wifi_four)
                    2 -> controller.findViewById<ImageView>(R.id.net_intensity)
                        .setImageResource(R.drawable.meeting_icon_wifi_three)
                    1 -> controller.findViewById<ImageView>(R.id.net_intensity)
                        .setImageResource(R.drawable.meeting_icon_wifi_two)
                    0 -> controller.findViewById<ImageView>(R.id.net_intensity)
                        .setImageResource(R.drawable.meeting_icon_wifi_one)
                }
            }
            // A BAD stream caps the icon at two bars whatever the ping, dropping to one bar above
            // 400 ms.
            effectiveQ == 1 -> {
                when (livePing) {
                    4 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                    3 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                    2 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                    1 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                    0 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
                }
            }
            // A DIE stream shows one bar even when livePing is -1.
            effectiveQ == 0 -> {
                controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
            }
            else -> {
                // Compares the levels by their enum declaration position, with a missing level
                // counted as 0. A minQ of 0 allows up to four bars, 1 and 2 allow up to three, and
                // any other value leaves the icon unchanged. Example: 30 ms with minQ 0 gives
                // wifi_four.
                val minQ = minOf(mainQ?.ordinal ?: 0, shareQ?.ordinal ?: 0)
                when (minQ) {
                    0 -> {
                        when (livePing) {
                            4 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_four)
                            3 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_four)
                            2 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                            1 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                            0 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
                        }
                    }
                    1 -> {
                        when (livePing) {
                            4 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                            3 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                            2 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                            1 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                            0 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
                        }
                    }
                    2 -> {
                        when (livePing) {
                            4 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                            3 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                            2 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                            1 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                            0 -> controller.findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
                        }
                    }
                }
            }
        }

        // No network overrides the icon
        val netInfo = NetWorkUtil.getNetworkState(
            NetWorkUtil.getDetailedNetworkType(controller.context)
        )
        // Runs after every branch, so no network always ends on wifi_zero.
        if (netInfo == "无网络") {
            controller.findViewById<ImageView>(R.id.net_intensity)
                .setImageResource(R.drawable.meeting_icon_wifi_zero)
        }
    }
}
