package wits.core.common.db;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import wits.core.common.debug.DemoBase;
import wits.core.common.debug.Trace;

/**
 * Demostrate how to lock files.
 */
class FileLockDemo extends DemoBase
{
	private static final String cvsid =
		"$Id: FileLockDemo.java,v 1.4 2002/11/07 23:12:51 jdoe Exp $";

	////////////////////////////////////////////////////////////////////////
	// Public Methods:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Standard DemoBase overload.
	 */
	protected String getAppName()
	{
		return "FileLockDemo";
	}

	/**
	 * Standard main.
	 */
	public static void main(String[] args)
	{
		(new FileLockDemo()).instanceMain(args);
	}

	////////////////////////////////////////////////////////////////////////
	// Protected/Private Methods:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	FileLockDemo()
	{
		// try and lock!
		registerCommand("t", new DemoCommand() // t: try to lock
			{
				protected void run() throws ParseException
				{
					// get filename and lock number
					String filename = getToken();
					// The lock number indexes a six-slot array, so values outside 0 to 5 throw
					// ArrayIndexOutOfBoundsException before the try.
					int lockNumber = getInt();

					// if lock already exists, we cant store another one
					if (null != locks[lockNumber])
						{
						System.out.println("Lock " + lockNumber +
							" is already in use.");
						}
					else
						{
						// Opening with "rw" creates the file if it does not exist.
						FileChannel fc = null;
						try
							{
							// the code that actually locks the file
							fc = (new RandomAccessFile(filename, "rw")).getChannel();
							// This exclusively locks only the first byte. tryLock returns null
							// without waiting when another process holds it, leaving the slot
							// empty for a retry. An overlapping lock held within this JVM throws
							// instead, and that is traced.
							locks[lockNumber] = fc.tryLock(0, 1, false);
							if (null == locks[lockNumber])
								{
								System.out.println("Lock failed (return value was null)");
								fc.close();
								}
							else
								{
								System.out.println("lock.toString=" +
									locks[lockNumber].toString());
								}
							}
						catch (Exception e)
							{
							Trace.error(e);
							if (null != fc)
								{
								try
									{
									fc.close();
									}
								catch (Exception e2)
									{
									Trace.error(e2);
									}
								}
							}
						}
					}

					protected String getDescription()
					{
						return "FileChannel.tryLock() a file with locknumber 0-5";
					}

					protected String getParamFormat()
					{
						return "<filename> <locknumber>";
					}
				});

		// lock
		registerCommand("l", new DemoCommand() // l: lock
			{
				protected void run() throws ParseException
				{
					// get filename and lock number
					String filename = getToken();
					int lockNumber = getInt();

					// if lock already exists, we cant store another one
					if (null != locks[lockNumber])
						{
						System.out.println("Lock " + lockNumber +
							" is already in use.");
						}
					else
						{
						FileChannel fc = null;
						try
							{
							// the code that actually locks the file
							fc = (new RandomAccessFile(filename, "rw")).getChannel();
							// Unlike tryLock, lock() blocks until the byte range is free.
							locks[lockNumber] = fc.lock(0, 1, false);
							System.out.println("lock.toString=" +
								locks[lockNumber].toString());
							}
						catch (Exception e)
							{
							Trace.error(e);
							if (null != fc)
								{
								try
									{
									fc.close();
									}
								catch (Exception e2)
									{
									Trace.error(e2);
									}
								}
							}
						}
					}

					protected String getDescription()
					{
						return "FileChannel.lock() a file with locknumber 0-5";
					}

					protected String getParamFormat()
					{
						return "<filename> <locknumber>";
					}
				});

		// release
		registerCommand("r", new DemoCommand() // r: release
			{
				protected void run() throws ParseException
				{
					// get lock number
					int lockNumber = getInt();

					// only an existing lock can be released
					if (null == locks[lockNumber])
						{
						System.out.println("Cannot release null lock " + lockNumber);
						}
					else
						{
						try
							{
							// release the lock, clear its slot and close its file
							FileChannel fc = locks[lockNumber].channel();
							locks[lockNumber].release();
							// The slot is cleared only after release succeeds; if release throws,
							// the slot keeps the lock.
							locks[lockNumber] = null;
							fc.close();
							System.out.println("Lock " + lockNumber + " released.");
							}
						catch (Exception e)
							{
							Trace.error(e);
							}
						}
					}

					protected String getDescription()
					{
						return "Release and clear a lock (number 0-5)";
					}

					protected String getParamFormat()
					{
						return "<locknumber>";
					}
				});

		// display all of the locks
		registerCommand("d", new DemoCommand() // d: display
			{
				protected void run() throws ParseException
				{
					// The bound 6 must match the length of the locks array.
					for (int i = 0; i < 6; i++)
						{
						System.out.println("locks[" + i + "]=" +
							(null != locks[i] ? locks[i].toString() : "null"));
						}
					}

				protected String getDescription()
				{
					return "Displays the status of all of the locks.";
				}
			});
	}

	/**
	 * Disable heap watch.
	 */
	protected boolean wantsHeapWatch()
	{
		return false;
	}

	/**
	 * The 6 locks for the file (return objects from a long running lock()).
	 */
	FileLock locks[] = new FileLock[6];
}
