/*
 * Throwable that carries a numeric error code and a message as properties.
 */
package com.ralterio.meeting.base.util

class SDThrowable(val code: Int, val msg: String) : Throwable()
