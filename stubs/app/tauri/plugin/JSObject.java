/*
 * A JSONException from put resurfaces as an unchecked IllegalArgumentException.
 */
package app.tauri.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Tauri's JSObject: a JSONObject whose puts throw no checked exception. */
public class JSObject extends JSONObject {
    @Override
    public JSObject put(String key, boolean value) {
        return put(key, (Object) value);
    }

    /** A null value is kept as JSON null. */
    @Override
    public JSObject put(String key, Object value) {
        try {
            super.put(key, value == null ? JSONObject.NULL : value);
            return this;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
