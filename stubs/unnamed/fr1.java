package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play services' minified task implementation, with its queue of listeners. */
public final class fr1 extends gd1 {
    public final Queue b = new Queue();

    /** Completes the task once, then runs the queued listeners. */
    public void complete(Object value, Exception failure) {
        synchronized (this) {
            // A second completion is dropped silently here, while Play services' setResult and
            // setException throw on an already completed task.
            if (complete) return;
            complete = true;
            result = value;
            error = failure;
        }
        m();
    }

    /** Runs each queued listener once, when the task is complete. */
    public void m() {
        synchronized (this) {
            if (!complete) return;
        }
        for (mq1 listener : b.drain()) {
            listener.run(this);
        }
    }

    /** The listeners waiting for the task. */
    public static final class Queue {
        private final List<mq1> listeners = new ArrayList<>();

        public synchronized void f(mq1 listener) {
            listeners.add(listener);
        }

        synchronized List<mq1> drain() {
            List<mq1> out = new ArrayList<>(listeners);
            listeners.clear();
            return out;
        }
    }
}
