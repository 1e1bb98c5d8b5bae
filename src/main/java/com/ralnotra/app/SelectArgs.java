/*
 * Carries a command's choice argument; getChoice returns it when set and throws otherwise.
 */
package com.ralnotra.app;

import app.tauri.annotation.InvokeArg;

import unnamed.od0;

@InvokeArg
public final class SelectArgs {
    public String choice;

    public final String getChoice() {
        if (choice != null) {
            return choice;
        }
        od0.o("choice");
        // Reached only if od0.o returns, and then raises a NullPointerException.
        throw null;
    }

    public final void setChoice(String choice) {
        this.choice = choice;
    }
}
