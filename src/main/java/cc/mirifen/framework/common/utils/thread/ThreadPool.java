/*
 * Shared fixed pool of ten threads for background work; the threads are daemons, so queued tasks
 * do not keep the JVM from exiting.
 */
package cc.mirifen.framework.common.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 公共线程池（守护线程）
 */
public class ThreadPool {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public static final ExecutorService services = Executors.newFixedThreadPool(10, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The counter numbers threads from 1, giving names such as mirifen-pool-1.
            Thread t = new Thread(r, "mirifen-pool-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
}
