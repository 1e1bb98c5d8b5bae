package com.ralnotra.app;

import app.tauri.annotation.InvokeArg;

import unnamed.od0;

@InvokeArg
public final class PutArgs {
    public String key;
    public String value;

    public final String getKey() {
        String str = this.key;
        if (str != null) {
            return str;
        }
        // A null field never returns; if this call does not throw, throw null raises a
        // NullPointerException.
        od0.o("key");
        throw null;
    }

    public final String getValue() {
        String str = this.value;
        if (str != null) {
            return str;
        }
        // Same rule as getKey for a missing value.
        od0.o("value");
        throw null;
    }

    public final void setKey(String str) {
        this.key = str;
    }

    public final void setValue(String str) {
        this.value = str;
    }
}
