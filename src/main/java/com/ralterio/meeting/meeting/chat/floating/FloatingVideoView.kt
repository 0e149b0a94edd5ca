/*
 * Shows one participant's video stream in a small draggable window laid over the screen. The
 * constructor caches the screen size in portrait terms, computes a default top-right position and
 * inflates the container layout. setVideoItemModeInfo then builds the video view, registers its
 * texture with the RTC engine and installs a drag handler. Dragging and onLayout share the four
 * position fields, so the window keeps its dragged place when the parent lays out again. release
 * removes the canvas registration and empties the container.
 */
package com.ralterio.meeting.meeting.chat.floating

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ScreenUtil
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import app.rtc.RtcEngine
import app.alvovik.model.VideoViewHolder
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.abs

class FloatingVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var videoParentLayout: LinearLayout? = null
    var videoView: VideoItemModeView? = null
    private var rootLayout: ConstraintLayout? = null
    /**
     * Last raw screen point used as the drag origin; it is reset after every applied move, so each
     * offset is measured from the previous applied step.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Container bounds in pixels that onLayout applies; computePosition sets them first and each
     * drag step updates them.
     */
    private var positionX = 0
    private var positionY = 0
    private var positionRight = 0
    private var positionBottom = 0

    @SuppressLint("ClickableViewAccessibility")
    fun setVideoItemModeInfo(info: VideoItemModeInfo) {
        videoView = VideoItemModeView(context, info.participantInfo.streamId)
        videoView?.setData(info)
        videoView?.setVideoStatus(info.participantInfo.videoStatus)
        videoView?.setAudioEnable(info.participantInfo.audioInStatus)
        videoView?.setVoiceStatus(info.participantInfo.isVoiceMode)
        RtcEngine.getInstance().addRemoteCanvas(info.participantInfo.streamId, VideoViewHolder(videoView?.videoTextureView))
        videoParentLayout?.addView(videoView)
        // Returning true consumes every touch on the container, so move events keep arriving after
        // the down event.
        videoParentLayout!!.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.rawX
                    touchDownY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.rawX
                    val currentY = event.rawY
                    val offsetX = currentX - touchDownX
                    val offsetY = currentY - touchDownY
                    // The cached sizes are portrait-shaped, so in landscape they are swapped to
                    // get the current width and height.
                    val maxWidth = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) screenHeight else screenWidth
                    val maxHeight = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) screenWidth else screenHeight
                    val titleBarHeight = ImmersionBar.getActionBarHeight(context as Activity)
                    // Moves of 10 px or less leave the origin unchanged, so small steps add up:
                    // moves of 4, 8 and then 12 px from the origin only apply at 12.
                    if (abs(offsetX) > 10 || abs(offsetY) > 10) {
                        touchDownX = event.rawX
                        touchDownY = event.rawY
                        var left = (videoParentLayout!!.getLeft() + offsetX).toInt()
                        var right = left + videoParentLayout!!.getWidth()
                        var top = (videoParentLayout!!.getTop() + offsetY).toInt()
                        var bottom = top + videoParentLayout!!.getHeight()
                        // Keep the floating window inside the visible screen area
                        if (left < 0) {
                            left = 0
                            right = left + videoParentLayout!!.width
                        } else if (right > maxWidth) {
                            right = maxWidth
                            left = right - videoParentLayout!!.width
                        }
                        if (top < 0) {
                            top = 0
                            bottom = top + videoParentLayout!!.height
                        } else if (bottom > maxHeight - titleBarHeight) {
                            bottom = maxHeight - titleBarHeight
                            top = bottom - videoParentLayout!!.height
                        }
                        positionX = left
                        positionY = top
                        positionRight = right
                        positionBottom = bottom
                        videoParentLayout!!.layout(left, top, right, bottom)
                    }
                }
            }
            true
        }
    }

    private var screenWidth: Int
    private var screenHeight: Int

    /**
     * Places the window marginSide from the right edge and marginTop from the top, miniHeight wide
     * and miniWidth tall; at density 3 on a 1080 px width this gives left 585, right 1020, top 60
     * and bottom 303.
     */
    fun computePosition() {
        val screenW = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) screenWidth else screenHeight
        positionX = screenW - miniHeight - marginSide
        positionY = marginTop
        positionRight = screenW - marginSide
        positionBottom = miniWidth + marginTop
    }

    /**
     * The container's bounds are applied again after the default layout so that a relayout does
     * not undo a drag.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        videoParentLayout?.layout(positionX, positionY, positionRight, positionBottom)
    }

    fun setVideoCameraStatus(videoCameraStatus: Boolean) {
        videoView?.setVideoStatus(videoCameraStatus)
    }

    fun release() {
        if (videoView != null) {
            // Removes the canvas using the same stream id that was used to register it.
            RtcEngine.getInstance().removeRemoteCanvas(videoView!!.streamId, VideoViewHolder(videoView!!.videoTextureView))
        }
        videoView = null
        videoParentLayout?.removeAllViews()
    }

    companion object {
        private val miniWidth = ScreenUtil.dpToPx(81f)
        private val miniHeight = ScreenUtil.dpToPx(145f)
        private val marginTop = ScreenUtil.dpToPx(20f)
        private val marginSide = ScreenUtil.dpToPx(20f)
    }

    init {
        // The screen size must be known before computePosition runs below.
        screenWidth = ScreenUtil.getScreenWidth(context)
        screenHeight = ScreenUtil.getScreenHeight(context)
        // Store the screen size in portrait terms, swapping it when created in landscape
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidth > screenHeight) {
            val temp = screenWidth
            screenWidth = screenHeight
            screenHeight = temp
            if (ScreenUtil.hasNavigationBar(context)) {
                screenHeight -= ImmersionBar.getNavigationBarHeight(context as Activity)
            }
        } else if (ScreenUtil.hasNavigationBar(context)) {
            screenHeight -= ImmersionBar.getStatusBarHeight(context as Activity)
        }
        computePosition()

        // The layout is inflated without a parent and then added as this view's only child.
        rootLayout = LayoutInflater.from(context).inflate(R.layout.layout_float_video, null) as ConstraintLayout?
        videoParentLayout = rootLayout?.findViewById<LinearLayout>(R.id.video_parent_layout)
        addView(rootLayout)
    }
}
