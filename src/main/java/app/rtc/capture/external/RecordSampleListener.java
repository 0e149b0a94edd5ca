/*
 * Copies each chunk of 16-bit little-endian samples from the dispatcher into the owning
 * ExternalAudioRecord's direct buffer and tells the native recorder how many bytes are ready.
 * Calls before initRecording, while directBuffer is null, are ignored.
 */
package app.rtc.capture.external;

import app.rtc.local.AudioSampleListener;

public class RecordSampleListener extends AudioSampleListener {

    public final ExternalAudioRecord owner;

    public RecordSampleListener(ExternalAudioRecord owner) {
        this.owner = owner;
    }

    @Override
    public void onSamplesReady48K(int size, byte[] s16leBytes) {
        if (this.owner.directBuffer != null) {
            this.owner.directBuffer.clear();
            int bytesRead = this.owner.directBuffer.capacity();
            if (!this.owner.muted) {
                // At most one buffer's worth is copied: with a 1920-byte buffer a 3840-byte chunk
                // passes only its first 1920 bytes.
                bytesRead = Math.min(size, this.owner.directBuffer.capacity());
                this.owner.directBuffer.put(s16leBytes, 0, bytesRead);
            } else {
                // Muted: hand over the zero-filled buffer instead of the samples.
                this.owner.directBuffer.put(this.owner.tempBuffer);
            }
            this.owner.nativeDataIsRecorded(this.owner.nativeAudioRecord, bytesRead);
        }
    }
}
