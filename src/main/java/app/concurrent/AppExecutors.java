/*
 * Holds one lazily created, process-wide instance. getInstance builds a kind-0 instance, whose
 * lock field is itself a kind-1 instance that holds a plain Object lock.
 */
package app.concurrent;

import executor.BaseTaskExecutor;

import java.util.concurrent.Executors;

public final class AppExecutors extends BaseTaskExecutor {

    public static volatile AppExecutors instance;
    public final Object lock;

    public AppExecutors(int kind) {
        super();
        switch (kind) {
            case 1:
                lock = new Object();
                Executors.newFixedThreadPool(4, new PoolThreadFactory());
                return;
            default:
                // Other kinds hold a kind-1 instance as their lock.
                lock = new AppExecutors(1);
                return;
        }
    }


    public static AppExecutors getInstance()  {

        if (instance != null) {
            return instance;
        }

        
        // The volatile field lets the first, unlocked check see a fully built instance. The second
        // check, inside the lock, keeps two racing threads from both constructing one.
        synchronized (AppExecutors.class) {
            if (instance == null)  {
                instance = new AppExecutors(0);
            }
        }

        
        return instance;
    }
}
