package wits.core.common.lang;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task on a <code>Timer</code>, keeping at least
 * <code>msMinSpacing</code> milliseconds between the last call of
 * <code>runInitiated</code> and the next scheduled run.
 * While a run is pending, further requests to schedule a run are ignored
 * until <code>runInitiated</code> is called.
 */
public class ThrottledTaskRunner {


	// ****************************************************
	// ********************* CONSTANTS ********************
	// ****************************************************


	//cvs version
	private static final String cvsid =
		"$Id: ThrottledTaskRunner.java,v 1.1 2003/11/23 14:53:12 jdoe Exp $";



	// ****************************************************
	// *********************** PUBLIC *********************
	// ****************************************************


	public ThrottledTaskRunner (Runnable task, int msMinSpacing) {
		// Zero spacing is allowed and means runs are never delayed.
		if (task == null) {
			throw new IllegalArgumentException("null task");
		}
		if (msMinSpacing < 0) {
			throw new IllegalArgumentException("negative msMinSpacing");
		}
		this.task = task;
		this.msMinSpacing = msMinSpacing;
	}



	public synchronized void scheduleRun () {
		// Requests arriving while a run is pending are merged into that run.
		if (runPending) {
			return;
		}
		runPending = true;
		long delay = 0;
		// lastRunTime stays at -1 until the first runInitiated, so the first run starts without
		// delay.
		if (lastRunTime > 0) {
			// this is not the first time we are running, so
			// compute an appropriate delay
			long elapsed = System.currentTimeMillis() - lastRunTime;
			// compute how long to wait, if the last request came in too
			// early (relative to msMinSpacing)
			if (elapsed < msMinSpacing) {
				// For example, with 500 ms spacing and a last run 200 ms ago, the delay is 300 ms.
				delay = (msMinSpacing - elapsed);
			} else {
				delay = 0;
			}
		}
		// Every run happens on the single Timer thread, in scheduling order.
		timer.schedule(new RunnerTask(this), delay);
	}



	/**
	 * RunnerTask does not call this, so the task or its caller must; otherwise runPending stays
	 * true and every later scheduleRun is ignored.
	 */
	public synchronized void runInitiated () {
		// runPending might already be false
		runPending = false;
		lastRunTime = System.currentTimeMillis();
	}



	// ****************************************************
	// ****************** CONST. & FINAL ******************
	// ****************************************************


	private Runnable task;



	// ****************************************************
	// ******************* FIELDS *************************
	// ****************************************************


	private int msMinSpacing;



	private long lastRunTime = -1;



	private boolean runPending = false;



	/**
	 * A daemon thread, so pending runs do not keep the JVM alive. If the task throws, the Timer
	 * thread ends and later schedule calls throw IllegalStateException.
	 */
	private Timer timer = new Timer(true);



	// ****************************************************
	// ****************** PRIVATE CLASSES *****************
	// ****************************************************


	private static class RunnerTask extends TimerTask {


		private final ThrottledTaskRunner runner;


		private RunnerTask (ThrottledTaskRunner runner) {
			this.runner = runner;
		}


		public void run () {
			// The task runs outside the runner's lock, so it may call runInitiated or scheduleRun
			// without deadlock.
			runner.task.run();
		}


	}



}
