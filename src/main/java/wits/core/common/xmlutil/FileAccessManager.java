package wits.core.common.xmlutil;

/**
 * A FileAccessManager keeps track of a JDBFile's locking information.
 *
 * @see JDBFile
 */
public interface FileAccessManager {

    /**
     * Blocks until an exclusive lock is obtained.
     *
     * @exception FileLockException If an error occurs or if the lock manager
     *                                determines there is a locking problem,
     *                                e.g., stale lock.
     */
    void waitForLock()
        throws FileLockException;
    
    /**
     * Attempts to obtain an exclusive lock.
     *
     * @return True if it was able to obtain the exclusive lock; false if not.
     * @exception FileLockException If an error occurs or if the lock manager
     *                                determines there is a locking problem,
     *                                e.g., stale lock.
     */
    boolean tryLock()
        throws FileLockException;

    /**
     * Releases the lock on this file.
     */
    void releaseLock();

    /**
     * Returns true if the lock on this file is held, false otherwise.
     * @exception FileLockException If an error occurs or if the lock manager
     *                                determines there is a locking problem,
     *                                e.g., stale lock.
     */
    boolean holdsLock()
        throws FileLockException;
}
