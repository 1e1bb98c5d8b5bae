package unnamed;

/** Stand-in for the UnifiedPush connector's minified exception: the VAPID key is not valid. */
public final class ih1 extends RuntimeException {
    public ih1(String message) {
        super(message);
    }
}
