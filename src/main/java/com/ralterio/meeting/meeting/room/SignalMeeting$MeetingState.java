/*
 * Marker annotation with no members, applicable to fields, methods and parameters. SOURCE
 * retention means it is discarded at compile time and cannot be read through reflection.
 */
package com.ralterio.meeting.meeting.room;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({
        ElementType.FIELD,
        ElementType.METHOD,
        ElementType.PARAMETER
})
@Retention(RetentionPolicy.SOURCE)
public @interface SignalMeeting$MeetingState {

}
