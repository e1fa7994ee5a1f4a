package app.pool;

/**
 * <ul>
 *   <li>
 *     {@link #acquire()}: 从对象池取出一个实例用于使用。
 *   </li>
 *   <li>
 *     {@link #release(Object)}：使用完对象后，将其返回到对象池，以便后续重用。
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
