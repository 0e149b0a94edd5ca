package com.sellavo.video.meeting.enum_

/**
 * Two-value speaking state: SPEAKEND or SPEAKING, with no other values.
 */
enum class SpeakState {
    SPEAKEND,
    SPEAKING
}
