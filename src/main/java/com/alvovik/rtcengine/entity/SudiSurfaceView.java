/*
 * A WebRTC SurfaceViewRenderer that initialises itself at construction on the EGL context from
 * RtcEngineImpl.sharedEglBase, which must already exist. Renderer events pass through an adapter
 * to the optional RendererListener. Each incoming frame is drawn by the parent and then handed to
 * the optional FrameListener. Both listeners are read at callback time, so they can be set or
 * replaced after construction. release detaches this view from its SurfaceHolder before the parent
 * frees its resources.
 */
package com.alvovik.rtcengine.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.alvovik.rtcengine.constants.SudiViewMode;

import app.engine.RtcEngineImpl;
import app.rtc.engine.log.Logger;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

public class SudiSurfaceView extends SurfaceViewRenderer {
    /**
     * Receives first-frame and resolution events from the renderer adapter installed in the
     * constructors.
     */
    public interface RendererListener{
        void onFirstFrameRendered();
        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
    /**
     * Receives every VideoFrame after the parent has handled it for drawing.
     */
    public interface FrameListener{
        void onFrame(VideoFrame frame);
    }

    public RendererListener rendererEvents;
    public FrameListener frameListener = null;

    public SudiSurfaceView(Context context) {
        super(context);
        Logger.log("SudiSurfaceView","constructor_1");
        // Each null check lets the view render before a listener is set. Both constructors build
        // this same adapter.
        super.init(RtcEngineImpl.sharedEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                if(rendererEvents != null){
                    rendererEvents.onFirstFrameRendered();
                }
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                if(rendererEvents != null){
                    rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight,rotation);
                }
            }
        });
    }

    public SudiSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.log("SudiSurfaceView","constructor_2");
        super.init(RtcEngineImpl.sharedEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                if(rendererEvents != null){
                    rendererEvents.onFirstFrameRendered();
                }
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                if(rendererEvents != null){
                    rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight,rotation);
                }
            }
        });
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // The parent call comes first, so the frame reaches the renderer before the listener sees
        // it.
        super.onFrame(frame);
        if(frameListener != null){
            frameListener.onFrame(frame);
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        super.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void release() {
        Logger.log("SudiSurfaceView","release");
        // Removes this view as a holder callback before the parent release, so surface events that
        // arrive later no longer reach it.
        getHolder().removeCallback(SudiSurfaceView.this);
        super.release();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void setMirror(boolean mirror) {
        super.setMirror(mirror);
    }

    public void setRendererEvents(RendererListener rendererEvents) {
        this.rendererEvents = rendererEvents;
    }

    /**
     * Maps the engine's SudiViewMode to the WebRTC scaling type through SudiViewMode.convert.
     */
    public void setScalingType(SudiViewMode scalingType) {
        super.setScalingType(SudiViewMode.convert(scalingType));
    }
}
