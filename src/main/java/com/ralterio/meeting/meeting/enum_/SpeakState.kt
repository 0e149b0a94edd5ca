/*
 * Holds one of two speaking states, SPEAKING or SPEAKEND.
 */
package com.ralterio.meeting.meeting.enum_

enum class SpeakState {
    SPEAKEND,
    SPEAKING
}
