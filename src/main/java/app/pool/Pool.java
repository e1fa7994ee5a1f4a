package app.pool;

/**
 * <ul>
 *   <li>
 *     {@link #acquire()}: takes an instance out of the pool for use.
 *   </li>
 *   <li>
 *     {@link #release(Object)}: after use, returns the instance to the pool for later reuse.
 *   </li>
 * </ul>
 */
public interface Pool {

    /**
     * Neither method is synchronized at this level; SynchronizedPool adds locking around both.
     */
    boolean release(Object instance);

    Object acquire();
}
