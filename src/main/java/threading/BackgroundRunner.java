/*
 * Sends each task to one shared cached thread pool, which reuses idle threads and starts new ones
 * when all are busy. Tasks may therefore run in parallel and finish in any order.
 */
package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread.
 */
public final class BackgroundRunner {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * A task's id and serial would name it for cancelling and ordering; no caller uses either, so
     * every task starts at once.
     */
    public abstract static class BackgroundTask implements Runnable {

        public BackgroundTask(String id, String serial) {
        }

        public abstract void execute();

        /**
         * Final, so subclasses supply only execute() and the pool always calls it through here.
         */
        @Override
        public final void run() {
            execute();
        }
    }

    public static void execute(BackgroundTask task) {
        // Returns at once; anything thrown by execute() is raised on the pool thread, not in the
        // caller.
        executor.execute(task);
    }
}
