/*
 * Carries a command's registration arguments: instance is required and its getter fails rather
 * than return null, while label and vapid are handed back as set, null included.
 */
package com.ralnotra.app;

import app.tauri.annotation.InvokeArg;

import unnamed.od0;

@InvokeArg
public final class RegisterArgs {
    public String instance;
    public String label;
    public String vapid;

    public final String getInstance() {
        if (instance != null) {
            return instance;
        }
        od0.o("instance");
        // Should od0.o return, throwing null raises a NullPointerException, so getInstance never
        // yields null.
        throw null;
    }

    public final String getLabel() {
        // May be absent: the registration then takes none.
        return this.label;
    }

    public final String getVapid() {
        // May be absent: the registration then takes none.
        return this.vapid;
    }

    public final void setInstance(String instance) {
        this.instance = instance;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setVapid(String vapid) {
        this.vapid = vapid;
    }
}
