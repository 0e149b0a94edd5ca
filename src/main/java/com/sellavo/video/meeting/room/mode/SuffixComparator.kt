/*
 * Compares only the final character of each PlayerInfo name. For example, "p10" and "q0" both pass
 * "0" to CoroutineHelper.compareValues.
 */
package com.sellavo.video.meeting.room.mode

import lib.app.core.meeting.room.player.PlayerInfo
import lib.app.core.common.util.CoroutineHelper

// Orders players by the last character of their name.
class SuffixComparator<T> : Comparator<T> {
  override fun compare(
    o1: T,
    o2: T
  ): Int {
    // Both items must be PlayerInfo with non-empty names.
    val s1 = (o1 as PlayerInfo).name
    val substring1 = s1.substring(s1.length - 1)
    val s2 = (o2 as PlayerInfo).name
    val substring2 = s2.substring(s2.length - 1)
    return CoroutineHelper.compareValues(substring1, substring2)
  }
}
