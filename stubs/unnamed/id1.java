package unnamed;

/** Stand-in for Play services' minified TaskCompletionSource: `a` is its task. */
public final class id1 {
    public final fr1 a = new fr1();
}
