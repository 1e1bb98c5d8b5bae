package com.google.firebase.messaging;

/** Stand-in for Firebase's RemoteMessage: the message's raw bytes. */
public final class RemoteMessage {
    /**
     * Only the raw bytes are kept, while Firebase's RemoteMessage also carries the data map,
     * sender and notification.
     */
    private final byte[] rawData;

    public RemoteMessage(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
