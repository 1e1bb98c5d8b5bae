package app.tauri;

import android.app.Activity;

/** Stand-in for the Tauri host's activity: a plain Activity, since the webview can't run here. */
public class TauriActivity extends Activity {
}
