/*
 * Holds configure's dataRoot argument; getDataRoot never returns null but throws when the JSON
 * lacked the field, so configure {} is rejected.
 */
package com.ralnotra.app;

import app.tauri.annotation.InvokeArg;

import unnamed.od0;

@InvokeArg
public final class ConfigureArgs {
    public String dataRoot;

    public final String getDataRoot() {
        String str = this.dataRoot;
        if (str != null) {
            return str;
        }
        od0.o("dataRoot");
        throw null;
    }

    public final void setDataRoot(String str) {
        this.dataRoot = str;
    }
}
