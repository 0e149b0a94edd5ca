package com.alvovik.rtcengine.core.signaling;

public class SudiSignalConstants {
    public enum NetState {
        NEW,
        CONNECTED,
        RECONNECTING,
        DISCONNECTED;

        public static NetState fromOrdinal(int ordinal) {
            // Valid ordinals are 0 to 3; a negative or larger value is rethrown as a RuntimeException
            // with a fixed message.
            try {
                return values()[ordinal];
            } catch (Exception e) {
                throw new RuntimeException("Not found the enumeration");
            }
        }
    }
}
