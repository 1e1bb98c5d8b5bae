package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for Play services' minified completion listener entry: a listener and where it runs. */
public final class mq1 {
    private final Executor executor;
    private final Listener listener;

    public mq1(Executor executor, Listener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void run(gd1 task) {
        executor.execute(() -> listener.onComplete(task));
    }

    /** Told when the task is complete. */
    public interface Listener {
        void onComplete(gd1 task);
    }
}
