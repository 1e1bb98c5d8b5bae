/*
 * The launcher activity; it adds nothing to TauriActivity.
 */
package com.ralnotra.app;

import app.tauri.TauriActivity;

public class MainActivity extends TauriActivity {
}
