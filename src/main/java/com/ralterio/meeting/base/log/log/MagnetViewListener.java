package com.ralterio.meeting.base.log.log;

/**
 * Told when the floating view is tapped (a touch too short to be a drag).
 */
public interface MagnetViewListener {
    void onClick(FloatingMagnetView view);
}
