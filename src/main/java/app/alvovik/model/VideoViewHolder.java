/*
 * Wraps a surface view together with the scaling mode applied to it.
 */
package app.alvovik.model;

import com.alvovik.rtcengine.constants.SudiViewMode;
import com.alvovik.rtcengine.entity.SudiSurfaceView;

import java.util.Objects;

/**
 * video预留显示
 */
public class VideoViewHolder {


    public SudiViewMode viewMode;
    public SudiSurfaceView surfaceView;


    /**
     * Pushes ASPECT_FIT to the view once, and later writes to viewMode are never forwarded. A null
     * view throws.
     */
    public VideoViewHolder(SudiSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.viewMode = SudiViewMode.ASPECT_FIT;
        surfaceView.setScalingType(viewMode);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || VideoViewHolder.class != obj.getClass()) {
            return false;
        }

        VideoViewHolder other = (VideoViewHolder) obj;

        // viewMode is ignored here, which is consistent with hashCode.
        return surfaceView.equals(other.surfaceView);
    }

    @Override
    public int hashCode() {

        return Objects.hash(surfaceView);
    }

}
