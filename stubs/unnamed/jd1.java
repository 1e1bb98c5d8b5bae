package unnamed;

/** Stand-in for Play services' minified TaskExecutors: `a` runs on the main thread. */
public final class jd1 {
    private jd1() {
    }

    public static final yd0 a = new yd0();
}
