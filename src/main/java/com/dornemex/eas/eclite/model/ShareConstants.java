package com.dornemex.eas.eclite.model;

/**
 * Values of the "shareType" a light app passes when it shares into a chat.
 */
public final class ShareConstants {

    private ShareConstants() {
    }

    public enum ShareTypes {
        TEXT("1"),
        IMAGE("2"),
        NEWS("3"),
        LIGHT_APP("4"),
        REDPACKET("5"),
        MINIPROGRAM("6"),
        CARD("7");

        private final String value;

        ShareTypes(String value) {
            this.value = value;
        }

        /** The shareType string of this kind. */
        public String value() {
            return value;
        }
    }
}
