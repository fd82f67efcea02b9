/*
 * Posts runnables to a Handler bound to the main looper, so each task runs on the main thread once
 * delayMs has passed.
 */
package threading;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread after a delay.
 */
public final class TaskScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The id would name the task for cancelling, which no caller does. */
    public static void schedule(String id, Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }
}
