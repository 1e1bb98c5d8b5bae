/*
 * Carries a command's dataRoot argument, whose getter fails rather than return null when it was
 * never set.
 */
package com.ralnotra.app;

import app.tauri.annotation.InvokeArg;

import unnamed.od0;

@InvokeArg
public final class ConfigureArgs {
    public String dataRoot;

    public final String getDataRoot() {
        if (dataRoot != null) {
            return dataRoot;
        }
        od0.o("dataRoot");
        // Should od0.o return, throwing null raises a NullPointerException instead.
        throw null;
    }

    public final void setDataRoot(String dataRoot) {
        this.dataRoot = dataRoot;
    }
}
