/*
 * Value holder tying a stream id and a name to a PlayStreamQuality. The constructor rejects null
 * arguments, but the fields stay public and mutable. getQuality and toString both throw an
 * uninitialized-property error if quality is later set to null.
 */
package app.meeting.playstream;

import app.alvovik.model.PlayStreamQuality;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class PlayStreamQualityInfo {
    @NotNull
    public String streamId;
    @NotNull
    public String name;
    @NotNull
    public PlayStreamQuality quality;

    public PlayStreamQualityInfo(@NotNull String streamId, @NotNull String name, @NotNull PlayStreamQuality quality) {
        Intrinsics.checkParameterIsNotNull(streamId, "streamId");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(quality, "quality");
        this.streamId = "";
        this.name = "";
        this.streamId = streamId;
        this.name = name;
        this.quality = quality;
    }

    @Override
    @NotNull
    public String toString() {
        // Example: streamId s1 and name Cam give PlayStreamQualityInfo(streamId='s1', name='Cam',
        // quality=...), with quality's own toString after the equals sign.
        StringBuilder sb = new StringBuilder("PlayStreamQualityInfo(streamId='");
        sb.append(this.streamId);
        sb.append("', name='");
        sb.append(this.name);
        sb.append("', quality=");
        PlayStreamQuality playStreamQuality = this.quality;
        if (playStreamQuality == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quality");
            throw null;
        }
        sb.append(playStreamQuality);
        sb.append(')');
        return sb.toString();
    }

    @NotNull
    public final PlayStreamQuality getQuality() {
        PlayStreamQuality playStreamQuality = this.quality;
        if (playStreamQuality == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quality");
            throw null;
        }
        return playStreamQuality;
    }
}
