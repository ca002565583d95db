// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.ext.fi.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs each task on a shared daemon pool and hands back its Future. */
public final class ThreadService {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "fi-task");
        t.setDaemon(true);
        return t;
    });

    private ThreadService() {
    }

    public static <T> Future<T> submit(Callable<T> task, TaskType type) {
        return POOL.submit(task);
    }
}
