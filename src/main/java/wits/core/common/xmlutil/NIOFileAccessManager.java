package wits.core.common.xmlutil;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import wits.core.common.debug.Trace;

/**
 * This is a base implementation of a class that manages JDB File access using the NIO package.
 */
public class NIOFileAccessManager implements FileAccessManager
{
	private static final String cvsid = 
	"$Id: NIOFileAccessManager.java,v 1.1 2002/11/04 18:29:14 devuser Exp $";

	public NIOFileAccessManager(JDBFile jf)
	{
		jdbfile = jf;
	}

	/**
	 * Try to acquire a lock.
	 * Do not wait for it (non-blocking).
	 * If all ready hold the lock (see holdsLock()) return true.
	 * @return true if file is now (or already was) locked, false otherwise
	 */
	public boolean tryLock()
		throws FileLockException
	{
		// An existing valid lock is reused, so a repeated call opens no second channel and does
		// not ask the JVM to lock the same region twice.
		if(holdsLock()) return true;

		RandomAccessFile raf = null;
		try {
			// Only the first byte is locked, exclusively. tryLock returns null instead of waiting
			// when another process holds that region.
			raf = new RandomAccessFile(jdbfile.getAbsoluteFile(),"rw");
			fileLock = raf.getChannel().tryLock(0, 1, false);
		} catch (Exception ex) {
			closeFile(raf);
			throw new FileLockException("tryLock failed on "+jdbfile.toString(), ex );
		}
		if(fileLock == null) {
			closeFile(raf);
			return false;
		}
		return true;
	}

	/**
	 * Acquire a lock, wait for it if it is not available.
	 */
	public void waitForLock()
		throws FileLockException
	{
		if(holdsLock()) return;

		RandomAccessFile raf = null;
		try {
			// Blocks until byte 0 is free. This is the same region as tryLock, so the two calls
			// exclude each other.
			raf = new RandomAccessFile(jdbfile.getAbsoluteFile(),"rw");
			fileLock = raf.getChannel().lock(0, 1, false);
		} catch (Exception ex) {
			closeFile(raf);
			throw new FileLockException("lock failed on "+jdbfile.toString(), ex );
		}
	}

	/**
	 * Release a lock, if I have it.
	 */
	public void releaseLock()
	{
		if(fileLock != null) {
			try {
				fileLock.release();
			} catch (Exception ex) {
				Trace.error(ex);
			}
			try {
				fileLock.channel().close();
			} catch (Exception ex) {
				Trace.error(ex);
			}
			// The reference is cleared even if release failed, so holdsLock reports false and the
			// next lock call opens a new channel.
			fileLock = null;
		}
	}

	private static void closeFile(RandomAccessFile raf)
	{
		if(raf == null) return;
		try {
			raf.close();
		} catch (Exception ex) {
			Trace.error(ex);
		}
	}

	/**
	 * Verify that I hold the lock on the file.
	 * @return true if I hold the lock, false otherwise.
	 */
	public boolean holdsLock()
		throws FileLockException
	{
			try {
				if(fileLock == null) {
					return false;
				} else if(fileLock.isValid()) {
					return true;
				} else {
					return false;
				}
			} catch (Exception ex) {
				throw new FileLockException("isValid failed on "+jdbfile.toString(), ex );
			}
	}

	//
	// data
	//
	/**
	 * Reference to the data file for purpose of locking.
	 * Locks are implemented per individual process on a file.
	 * Therefore, each File object will have it's own synchronization.
	 */
	protected JDBFile jdbfile;

	protected FileLock fileLock = null;
}
