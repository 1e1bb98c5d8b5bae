/*
 * Arguments of the put command, filled by Tauri's parser. Each getter returns its field. For a
 * null field it calls od0.o with the field name, then throw null raises a NullPointerException.
 */
package com.ralnotra.app;

import app.tauri.annotation.InvokeArg;

import unnamed.od0;

@InvokeArg
public final class PutArgs {
    public String key;
    public String value;

    public final String getKey() {
        if (key != null) {
            return key;
        }
        od0.o("key");
        throw null;
    }

    public final String getValue() {
        if (value != null) {
            return value;
        }
        od0.o("value");
        throw null;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
