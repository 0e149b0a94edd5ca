/*
 * Names an account together with stream and media type codes for a media-control request.
 */
package cn.meldenia.netprotocol.basicDataStructure;

public class JNIMediaControlParam {
    public String account;
    public int streamType;
    public int mediaType;

    /**
     * Gives an empty account, stream type 0 and media type 1, so media type is the only nonzero
     * default.
     */
    public JNIMediaControlParam() {
        this.account = "";
        this.streamType = 0;
        mediaType = 1;
    }

    /**
     * Stores the arguments as given, so a null account stays null instead of becoming an empty
     * string.
     */
    public JNIMediaControlParam(final String account, final int streamType, final int mediaType) {
        this.account = account;
        this.streamType = streamType;
        this.mediaType = mediaType;
    }
}
