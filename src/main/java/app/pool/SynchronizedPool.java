/*
 * Puts BasePool's release and acquire under one private lock, so threads sharing the pool take
 * turns. release passes the instance to NullChecks.checkParameter before it takes the lock.
 */
package app.pool;

import checks.NullChecks;

public final class SynchronizedPool extends BasePool {

    public final Object lock;

    public SynchronizedPool(int maxSize) {
        super(maxSize);
        lock = new Object();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean release(Object instance) {
        NullChecks.checkParameter(instance, "instance");
        synchronized (lock) {
            return super.release(instance);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
