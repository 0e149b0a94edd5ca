/*
 * Extension on MeetPresenter that tears down all video surfaces in its two view lists. It logs,
 * has the RTC engine destroy all streams, then walks the main and share view lists, logging each
 * item's stream id and releasing its texture view, and finally empties both lists.
 */
package com.ralterio.meeting.meeting.room.meet

import app.rtc.RtcEngine
import com.ralterio.meeting.base.util.AppLogger

internal fun MeetPresenter.`realeaseAllSurfaceView`() {
	val logger: AppLogger = AppLogger.getInstance()
	val builder: StringBuilder = StringBuilder()
	builder.append(className)
	builder.append(": cancelAllCanvas :")
	logger.log(builder.toString(), AppLogger.LogLevel.INFO)
	// The engine's streams are destroyed before any texture view is released, so the loops below
	// only free surfaces.
	RtcEngine.getInstance().distroyAllStream()
	val mainViews = mainVideoViews
	if (mainViews != null) {
		for (itemView in mainViews) {
			val itemLogger: AppLogger = AppLogger.getInstance()
			val itemBuilder: StringBuilder = StringBuilder()
			itemBuilder.append(className)
			itemBuilder.append(": removeAllItemView : streamId = ")
			itemBuilder.append(itemView?.streamId)
			itemBuilder.append(' ')
			itemBuilder.append("View = ")
			itemBuilder.append(itemView?.videoTextureView)
			itemLogger.log(itemBuilder.toString(), AppLogger.LogLevel.INFO)
			itemView.videoTextureView.release()
		}
	}
	// The list is cleared after the loop rather than inside it, so it is never changed while being
	// iterated; a null list is skipped both here and in the loop.
	mainVideoViews?.clear()
	val shareViews = shareVideoViews
	if (shareViews != null) {
		for (itemView in shareViews) {
			val itemLogger: AppLogger = AppLogger.getInstance()
			val itemBuilder: StringBuilder = StringBuilder()
			itemBuilder.append(className)
			itemBuilder.append(": removeAllItemView : streamId = ")
			itemBuilder.append(itemView.streamId)
			itemBuilder.append(" View = ")
			itemBuilder.append(itemView.videoTextureView)
			itemLogger.log(itemBuilder.toString(), AppLogger.LogLevel.INFO)
			itemView.videoTextureView.release()
		}
	}
	shareVideoViews?.clear()
}
