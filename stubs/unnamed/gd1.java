package unnamed;

/** Stand-in for Play services' minified Task: its outcome once complete. */
public abstract class gd1 {
    protected boolean complete;
    protected Object result;
    protected Exception error;

    /** Successful: complete without an exception. */
    public synchronized boolean f() {
        return complete && error == null;
    }

    /**
     * Gives null before completion and after failure, while the result getter of Play services'
     * Task throws in both cases.
     */
    public synchronized Object d() {
        return result;
    }

    public synchronized Exception c() {
        return error;
    }
}
