/*
 * Parses the call's JSON with Jackson, ignoring unknown fields, and passes each answer to the
 * constructor's BiConsumer, not a webview.
 */
package app.tauri.plugin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.function.BiConsumer;

/**
 * Stand-in for Tauri's Invoke: one call from the webview, with its JSON arguments. The answer,
 * ("resolved", JSON) or ("rejected", message), goes to whoever made the call.
 */
public class Invoke {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final String args;
    private final BiConsumer<String, String> answer;

    public Invoke(String args, BiConsumer<String, String> answer) {
        this.args = args;
        this.answer = answer;
    }

    public <T> T parseArgs(Class<T> type) {
        try {
            return MAPPER.readValue(args, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject data) {
        answer.accept("resolved", data.toString());
    }

    public void reject(String message) {
        answer.accept("rejected", message);
    }
}
