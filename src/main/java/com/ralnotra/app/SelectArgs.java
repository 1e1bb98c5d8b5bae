/*
 * Holds select's choice argument; getChoice throws instead of returning null when the JSON lacked
 * it.
 */
package com.ralnotra.app;

import app.tauri.annotation.InvokeArg;

import unnamed.od0;

@InvokeArg
public final class SelectArgs {
    public String choice;

    public final String getChoice() {
        String str = this.choice;
        if (str != null) {
            return str;
        }
        od0.o("choice");
        throw null;
    }

    public final void setChoice(String str) {
        this.choice = str;
    }
}
