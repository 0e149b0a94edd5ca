/*
 * Suspend function with an empty body, so calling it does nothing.
 */
package com.sellavo.video.meeting.room.apply

suspend fun allowApplyCoroutine2(){
}
