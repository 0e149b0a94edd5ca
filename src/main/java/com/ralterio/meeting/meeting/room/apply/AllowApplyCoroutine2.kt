package com.ralterio.meeting.meeting.room.apply

class AllowApplyCoroutine2() {
    fun invoke() {
       return
    }
}
