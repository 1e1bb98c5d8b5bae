/*
 * Holds upRegister's arguments: getInstance throws rather than return null when instance is
 * missing, while label and vapid may stay null.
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
        String str = this.instance;
        if (str != null) {
            return str;
        }
        // The throw ends the call even if the line above returns, so no caller ever sees a null
        // instance.
        od0.o("instance");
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

    public final void setInstance(String str) {
        this.instance = str;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    public final void setVapid(String str) {
        this.vapid = str;
    }
}
