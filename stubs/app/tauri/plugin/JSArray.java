package app.tauri.plugin;

import org.json.JSONArray;

/** Stand-in for Tauri's JSArray: a JSONArray. */
public class JSArray extends JSONArray {
}
