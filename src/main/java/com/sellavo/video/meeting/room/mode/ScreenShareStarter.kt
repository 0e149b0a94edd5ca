/*
 * A Runnable singleton whose only action is showing a fixed message.
 */
package com.sellavo.video.meeting.room.mode

import lib.app.core.common.util.ErrorHandler

object ScreenShareStarter : Runnable {
  override fun run() {
    ErrorHandler.showMessage("开始共享屏幕")
  }
}
