/*
 * Hands out one shared ExecutorService per request priority from a lazily created singleton.
 * getInstance uses double-checked locking on the class together with a volatile field, so only one
 * instance is built even when threads race. getExecutor holds the map's lock while it looks up and
 * creates an executor, so two callers never create two executors for the same priority. Each
 * executor is then reused by every later request of that priority.
 */
package executor;

import app.report.BaseRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

    private static volatile ExecutorManager instance = null;

    private Map<BaseRequest.Priority, ExecutorService> executors = new HashMap<BaseRequest.Priority, ExecutorService>();

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    // One executor per priority, created on first use
    public final ExecutorService getExecutor(BaseRequest.Priority priority) {
        synchronized (executors) {
            ExecutorService executor = executors.get(priority);
            if (executor == null) {
                // LOW and HIGH each run their tasks one at a time in submission order, while
                // DEFAULT runs up to three tasks at once.
                switch (priority) {
                    case LOW:
                        executor = Executors.newSingleThreadExecutor();
                        break;
                    case DEFAULT:
                        executor = Executors.newFixedThreadPool(3);
                        break;
                    case HIGH:
                        executor = Executors.newSingleThreadExecutor();
                        break;
                }
                executors.put(priority, executor);
            }
            return executor;
        }
    }

}
