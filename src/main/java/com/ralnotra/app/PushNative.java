package com.ralnotra.app;

/**
 * Bridge to the native renderer in ralnotra_lib.
 */
public final class PushNative {
    private PushNative() {
    }

    static {
        // Loaded when the class initialises, so before render can run.
        System.loadLibrary("ralnotra_lib");
    }

    public static final PushNative INSTANCE = new PushNative();

    public static final native String render(String dataRoot, String secrets, String base64Payload);
}
