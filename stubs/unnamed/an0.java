package unnamed;

/** Stand-in for Play services' minified Tasks helper. */
public final class an0 {
    private an0() {
    }

    /** A task that has failed with the exception. */
    public static fr1 l(Exception failure) {
        fr1 task = new fr1();
        task.complete(null, failure);
        return task;
    }
}
