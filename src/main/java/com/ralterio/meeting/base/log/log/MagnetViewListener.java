package com.ralterio.meeting.base.log.log;

/**
 * Told when the floating view is tapped (a touch shorter than a click's time).
 */
public interface MagnetViewListener {
    void onClick(FloatingMagnetView view);
}
