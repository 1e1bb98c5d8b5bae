/*
 * A single stateless jh1.Keys instance; the private constructor keeps INSTANCE the only one.
 */
package com.ralnotra.app;

import unnamed.jh1;

/** The key manager the app hands to the UnifiedPush connector. */
public final class DeviceKeys implements jh1.Keys {
    public static final DeviceKeys INSTANCE = new DeviceKeys();

    private DeviceKeys() {
    }
}
