/*
 * Memberless marker annotation for fields, methods and parameters, kept only in source, so it is
 * gone after compilation.
 */
package com.sellavo.video.meeting.room;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Documented
public @interface SignalMeeting$MeetingState {
}
