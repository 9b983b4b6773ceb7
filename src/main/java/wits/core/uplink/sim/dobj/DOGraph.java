package wits.core.uplink.sim.dobj;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.threadpool.ThreadPool;
import wits.core.common.threadpool.ThreadPoolTask;
import wits.core.common.threadpool.ThreadPoolTaskListener;
import wits.core.uplink.sim.SimulationScalar;

/** Dependent/contributor graph class.
 */
public class DOGraph {
	//======================
	// DEBUGGING FACILITIES: 

	/** CVS version control information. */
	private static final String cvsid = "$Id: DOGraph.java,v 1.16 2003/11/23 01:48:13 devuser Exp $";

	//=============================
	// CONSTRUCTION AND DESTRUCTION: 

	/** Create a new empty dependent object graph, running at default-priority,
	 *  daemon threads.
	 */
	public DOGraph() {
		threadPool = new ThreadPool("DOGraph ThreadPool", 5, 1, true);
	}

	/** Create a new empty dependent object graph, running at default-priority
	 *  threads.
	 *  @param daemonThreads  If <tt>true</tt>, DOGraph's thread pool threads 
	 *    will be marked as Daemon threads.
	 */
	public DOGraph(boolean daemonThreads) {
		threadPool = new ThreadPool("DOGraph ThreadPool", 5, 1, daemonThreads);
	}

	/** Destroy the graph, clearing all data structures and destroying the
	 *  Propagator threadpool.
	 */
	public void destroy() {
		try {
			// A running propagation is interrupted, but queued ones are kept until the pool is
			// destroyed. The structures below are cleared even if this is interrupted.
			try {
				disengage(true, false);
			} finally {
				threadPool.destroy();
			}
		} catch (InterruptedException e) {
			Trace.warning(e, "Interrupted while destroying DOGraph");
			e.printStackTrace();
		}

		roots.clear();
		currentSources.clear();
		nextSources.clear();
		setupState.sources = null;
		setupState.wavefront.clear();
		setupState.nextWavefront.clear();
		propagateState.sources = null;
		propagateState.wavefront.clear();
		propagateState.nextWavefront.clear();
		listeners.clear();
	}

	//==============================================
	// UTILITY FOR EXECUTING TASK IN PROPAGATOR(S): 

	/** Execute or queue a runnable whose execution should be synchronized
	 *  with other DependentObject graph-related activities.  If called
	 *  from a thread pool thread, the runnable is executed immediately.
	 *  Otherwise, it is queued in the thread pool.
	 */
	public void executeSynchronized(Runnable task) {
		if (task == null) {
			throw new IllegalArgumentException("null task");
		}
		// On a pool thread the task runs inline, before the current task returns, instead of
		// queuing behind it.
		if (threadPool.inThreadPoolThread()) {
			task.run();
		} else {
			executeSynchronizedLater(task);
		}
	}

	/** Queue a runnable whose execution should be synchronized with other 
	 *  DependentObject graph-related activities.  The runnable is always queued 
	 *  in the thread pool.
	 */
	public void executeSynchronizedLater(final Runnable task) {
		if (task == null) {
			throw new IllegalArgumentException("null task");
		}
		ThreadPoolTask tpTask = new ThreadPoolTask(true) {
			public void run() {
				task.run();
			}
		};
		// The field is read once, so a concurrent setSynchronizedTaskListener cannot change it
		// between the check and the add.
		ThreadPoolTaskListener listener = synchronizedTaskListener;
		if (listener != null) {
			tpTask.addListener(listener);
		}
		threadPool.addTask(tpTask);
	}

	/** Queue a ThreadPoolTask whose execution should be synchronized with other 
	 *  DependentObject graph-related activities.  The ThreadPoolTask is always 
	 *  queued in the thread pool.
	 */
	public void executeSynchronizedLater(ThreadPoolTask tpTask) {
		if (tpTask == null) {
			throw new IllegalArgumentException("null task");
		}
		ThreadPoolTaskListener listener = synchronizedTaskListener;
		if (listener != null) {
			tpTask.addListener(listener);
		}
		threadPool.addTask(tpTask);
	}

	/** Set the ThreadPoolTaskListener that will be added to all ThreadPoolTasks
	 *  whose execution to be synchronized with other DependentObject graph-related 
	 *  activities.
	 */
	public void setSynchronizedTaskListener(ThreadPoolTaskListener listener) {
		synchronizedTaskListener = listener;
	}
	/** DOGraph's synchronized-task listener. */
	private ThreadPoolTaskListener synchronizedTaskListener = null;

	//===========================
	// DOGRAPH LISTENER FACILITY:

	/** Add a DOGraphListener to this DOGraph.
	 *  @param listener  The DOGraphListener to add.
	 */
	public void addListener(DOGraphListener listener) {
		listeners.add(listener);
	}
	/** Remove a DOGraphListener from this DOGraph.
	 *  @param listener  The DOGraphListener to remove.
	 */
	public boolean removeListener(DOGraphListener listener) {
		return listeners.remove(listener);
	}

	//==============
	// PROPAGATIONS:

	/** Queue a new propagation for the Nth time.  This version queues a 
	 *  single DependentObject as a new propagation source.
	 *  @param source  The DependentObject that is the wavefront source.
	 */
	public void queuePropagation(DependentObject source) {
		if (source == null) {
			throw new IllegalArgumentException("null source");
		}
		synchronized (nextSources) {
			// A source that is already queued is covered by the pending propagation, so no new
			// task is scheduled.
			if (!nextSources.add(source)) {
				return;
			}
		}

		queuePropagationCommon();
	}

	/** Queue a new propagation for the Nth time.  This version queues a 
	 *  Collection of DependentObjects as a new wavefront source(s).
	 *  @param sources  The Collection of DependentObject's that are the wavefront
	 *    source(s).
	 */
	public void queuePropagation(Collection sources) {
		if (sources == null) {
			throw new IllegalArgumentException("null sources");
		}
		synchronized (nextSources) {
			// addAll is false for an empty collection or when every source is already queued, and
			// then nothing is scheduled.
			if (!nextSources.addAll(sources)) {
				return;
			}
		}

		queuePropagationCommon();
	}

	/** Do the common part of queuePropagation. */
	protected void queuePropagationCommon() {
		// if this propagation is being queued from a ThreadPool thread:
		if (threadPool.isEngaged() && threadPool.inThreadPoolThread()) {
			// This path propagates inline on the pool thread, without a PropagationTask, so the
			// listener events are fired directly.
			if (propagationInProgress) {
				// can't queue a propagation while one is already in progress
				// from the Propagator thread, because that propagation is not done yet,
				// and the source(s) will get lost:
				throw new IllegalStateException(
					"can't queue sources while a propagation is in progress");
			}
			try {
				firePropagationStarted();
				doPropagation(false);
			} catch (Exception e) {
				firePropagationExceptionOccurred(e);
			} finally {
				firePropagationFinished();
			}
		} else {
			synchronized (this) {
			// A running task has already copied nextSources, so a fresh task is needed for the new
			// sources.
			if (propagationTask.isRunning()) {
				propagationTask = new PropagationTask();
			}
			if (propagationTask.isFinished()) {
				propagationTask.recycle();
			}
			// Only a ready task is queued. A task that is already pending reads nextSources when
			// it starts, so it covers the new sources.
			if (propagationTask.isReady()) {
				// The listener is added on each queuing because it removes itself when the task
				// finishes.
				propagationTask.addListener(propagationTaskListener);
				threadPool.addTask(propagationTask);
			}
			}
		}
	}

	/** Queue a new propagation for the Nth time.  This version queues a 
	 *  Collection of all root DependentObjects as the wavefront source(s).
	 */
	public void queueFullPropagation() {
		// A full propagation always gets its own task and is never merged with a pending one.
		PropagationTask fullPropTask = new PropagationTask(true);
		fullPropTask.addListener(propagationTaskListener);
		threadPool.addTask(fullPropTask);
	}

	/** Wait for an already-queued wavefront propagation to be done. */
	public void waitForPropagationDone() throws InterruptedException {
		threadPool.waitForAllTasksToFinish();
	}

	/** Cancel all queued wavefront propagations.  The nextSources list is
	 *  emptied.
	 */
	public void cancelAllQueuedPropagations() {
		threadPool.cancelAllQueuedTasks();
		// Tasks are cancelled first, so a queued propagation cannot copy nextSources after it is
		// cleared.
		synchronized (nextSources) {
			nextSources.clear();
		}
	}

	//======================
	// DEPENDENCY PROCESSOR:
	/** Abstract wavefront DO processor class, to be used as a template for 
	 *  various processors that handle setup, propagation, and cleanup.
	 */
	protected static abstract class DOProcessor {
		/** A Wavefront DO processor.  This method is called once for each
		 *  DO in the wavefront, starting with the source Collection, and
		 *  propagating outward toward all dependents.
		 *  @param dObj  The DO being processed.
		 *  @param state  The current state of this wavefront.
		 */
		abstract void processDO(DependentObject dObj, WavefrontState state);
	}

	//========================
	// SHARED UTILITY METHOD:
	public static String doNames(Collection dObjs) {
		StringBuffer s = new StringBuffer();
		s.append("{");
		for (Iterator iter = dObjs.iterator(); iter.hasNext();) {
			DependentObject dObj = (DependentObject) iter.next();
			s.append(dObj.toString());
			if (iter.hasNext()) {
				s.append(", ");
			}
		}
		s.append("}");
		return s.toString();
	}

	//===================
	// WAVEFRONT RUNNER: 

	/** Run a single wavefront, using a specified processor, starting with a 
	 *  specified <tt>Collection</tt> of source DO's.
	 *  @param processor - reference to the core DO-dependency processor 
	 *    object.  During each step, this processor is used to process 
	 *    each DO in the current wavefront.
	 *  @param state - the wavefront state to work in.
	 *  @param sources - Collection of initial source DO's.
	 */
	protected void runWavefront(
		DOProcessor processor,
		WavefrontState state,
		Collection sources) {
		state.sources = sources;
		// initialize wavefront as a copy of all source DO's:
		state.wavefront.clear();
		// The wavefront is a copy, so removing items from it leaves the sources intact.
		state.wavefront.addAll(sources);
		// while there are DO's:
		while (!state.wavefront.isEmpty()
			&& !Thread.currentThread().isInterrupted()) {
			// clear nextWavefront for next step:
			state.nextWavefront.clear();
			// while there are DO's:
			while (!state.wavefront.isEmpty()) {
				// get first wavefront DO:
				Iterator iter = state.wavefront.iterator();
				Trace.assertTrue(iter.hasNext());
				// LinkedHashSet keeps insertion order, so DOs are processed in the order they were
				// enqueued.
				DependentObject dObj = (DependentObject) iter.next();
				// remove it from wavefront (since we're dealing with it now):
				iter.remove();
				// process it with core processor-specific computing code:
				processor.processDO(dObj, state);
			}
			Trace.assertTrue(state.wavefront.isEmpty());
			// swap wavefront and nextWavefront collections for the next step:
			LinkedHashSet tempWave = state.wavefront;
			state.wavefront = state.nextWavefront;
			state.nextWavefront = tempWave;
		}
		// do cleanup:
		state.sources = null;
		state.wavefront.clear();
		state.nextWavefront.clear();
	}

	//===========================
	// SETUP PROCESSOR & METHODS:

	/** Setup propagation information for this DependentObject's dependency 
	 *  graph.
	 *  @param dObj  The source DependentObject.
	 */
	public void setupPropagationInfo(DependentObject dObj) {
		setupPropagationInfo(new LinkedHashSet(Arrays.asList(new DependentObject[] { dObj })));
	}

	/** Setup propagation information for this DependentObject's dependency 
	 *  graph.
	 *  @param sources  The Collection of DependentObject's that are the wavefront
	 *    source(s).
	 *  @param forceUpdate  If <tt>true</tt>, the <tt>forceUpdate</tt> field
	 *    for every dependent will be set to <tt>true</tt>.
	 */
	public void setupPropagationInfo(Collection sources, boolean forceUpdate) {
		for (Iterator iter = sources.iterator(); iter.hasNext();) {
			DependentObject dObj = (DependentObject) iter.next();
			// Every non-DIRTY source, including a STOP one queued for repropagation, starts as
			// UPDATED.
			if (dObj.state != DIRTY) {
				dObj.state = UPDATED;
			}
		}
		boolean tempDebugWaves = debugWavefronts;
		debugWavefronts = false;
		runWavefront(
			new SetupProcessor(forceUpdate),
			setupState,
			sources);
		debugWavefronts = tempDebugWaves;
	}

	/** Setup propagation information for this DependentObject's dependency 
	 *  graph.
	 *  @param sources  The Collection of DependentObject's that are the wavefront
	 *    source(s).
	 */
	public void setupPropagationInfo(Collection sources) {
		setupPropagationInfo(sources, false);
	}

	/** Core Setup processor.
	 */
	protected class SetupProcessor extends DOProcessor {
		protected boolean forceUpdate;

		SetupProcessor(boolean forceUpdate) {
			this.forceUpdate = forceUpdate;
		}

		void processDO(DependentObject dObj, WavefrontState state) {
			for (Iterator iter = dObj.getDependents().iterator();
				iter.hasNext();
				) {
				DependentObject dependent = (DependentObject) iter.next();
				// A source reached as a dependent of another source is taken out of the sources,
				// so it is walked only from its contributors. Note that this mutates the
				// collection passed in, which is currentSources during a propagation.
				boolean removed = state.sources.remove(dependent);
				if (removed && dependent.state != UPDATED) {
					Trace.warning(
						"dependent source "
							+ dependent
							+ " not UPDATED, state = "
							+ dependent.state);
				}
				// Only the first arrival resets the counts and enqueues the dependent. Later
				// arrivals only increment, so the counts equal the number of contributor edges
				// reached.
				if (dependent.state != DIRTY) {
					dependent.state = DIRTY;
					dependent.numChangedContributors = 0;
					dependent.numDirtyContributors = 0;
					// This is an OR so that a forceUpdate already set, for example by a Simulator
					// before repropagation, is not cleared.
					dependent.forceUpdate |= forceUpdate;
					// A source that was removed is re-walked only if it is not in the current
					// wavefront and its first dependent is not DIRTY yet.
					if (removed) {
						// add to wavefront for cycle reanalysis in next propagation:
						if (!state.wavefront.contains(dependent)
							&& dependent.getDependents().size() > 0
							&& ((DependentObject) dependent
								.getDependents()
								.iterator()
								.next())
								.state
								!= DIRTY) {
							state.nextWavefront.add(dependent);
						}
					} else {
						state.nextWavefront.add(dependent);
					}
				}
				dependent.numDirtyContributors++;
				dependent.numChangedContributors++;
			}
		}
	}

	//=============================
	// CLEANUP PROCESSOR & METHODS:

	/** Cleanup propagation information for this DependentObject's dependency 
	 *  graph.  Yields dependency graph DO's to the CLEAN state.
	 *  @param dObj  The source DependentObject.
	 */
	public void cleanupPropagationInfo(DependentObject dObj) {
		cleanupPropagationInfo(Arrays.asList(new DependentObject[] { dObj }));
	}

	/** Cleanup propagation information for this DependentObject's dependency 
	 *  graph.  Yields dependency graph DO's to the CLEAN state.
	 *  @param sources  The Collection of DependentObject's that are the wavefront
	 *    source(s).
	 */
	public void cleanupPropagationInfo(Collection sources) {
		boolean tempDebugWaves = debugWavefronts;
		debugWavefronts = false;
		// setupState is reused here because setup and cleanup never overlap.
		runWavefront(cleanupProcessor, setupState, sources);
		debugWavefronts = tempDebugWaves;
	}

	/** Core Cleanup processor.
	 */
	protected DOProcessor cleanupProcessor = new DOProcessor() {
		void processDO(DependentObject dObj, WavefrontState state) {
			dObj.state = CLEAN;
			dObj.numChangedContributors = 0;
			dObj.numDirtyContributors = 0;
			// add dependents to wavefront:
			for (Iterator iter = dObj.getDependents().iterator();
				iter.hasNext();
				) {
				DependentObject dependent = (DependentObject) iter.next();
				// The CLEAN check stops revisits, so cleanup ends even on cycles.
				if (dependent.state != CLEAN) {
					state.nextWavefront.add(dependent);
				}
			}
		}
	};

	//==================================
	// CHANGE PROPAGATION PROCESSOR(s):

	/** Core propagation processing method; runs a propagation wavefront
	 *  from the current sources.
	 */
	protected void propagateChanges() {
		runWavefront(propagateProcessor, propagateState, currentSources);
	}

	/** Core change propagation processor.
	 */
	protected DOProcessor propagateProcessor = new DOProcessor() {
		void processDO(DependentObject dObj, WavefrontState state) {
			// A STOP DO passes nothing on, so dependents waiting on it keep a nonzero dirty count
			// and are not reached in this round.
			if (dObj.state == STOP) {
				Trace.debug(
					"not propagating into STOP DO \"" + dObj + "\"");
			} else if (dObj.getDOGraph() != DOGraph.this) {
				DOOwner owner = dObj.getOwner();
				Trace.warning(
					"DO \""
						+ dObj
						+ "\", owned by \""
						+ owner
						+ "\""
						+ ((owner instanceof SimulationScalar)
							? " (a SimulationScalar in \""
								+ ((SimulationScalar) owner).getSimulationVector()
								+ "\")"
							: "")
						+ " encountered in propagation doesn't belong to this DOGraph ("
						+ DOGraph.this
						+ "), its DOGraph is "
						+ dObj.getDOGraph());
			} else {
				//======================
				// reset for a new step:

				//     Assertions:
				Trace.assertTrue(
					dObj.state == UPDATED || dObj.state == DIRTY);

				// the contributor counts can be negative, because if a source
				// is made dirty by a recompute, its value change won't result
				// in a negative numDirty...

				// UPDATE RULES:
				//		1. if I have new values, my state will be UPDATED, regardless.
				//		   Note that this means sources will ALWAYS have this flag set.
				//		2. if something changed (dObj.numChangedContributors > 0),
				//		   or I have been marked to force updates (dObj.forceUpdate),
				//		   I will re-evaluate myself and change state, accordingly.
				//		3. if something didn't change and I haven't been marked to 
				//		   force updates, my state will change to UPDATE_SKIPPED, at
				//	  	   which point I will tell all my dependents that one of their
				//		   contributors's state has changed.
				if (dObj.state == DIRTY
					|| dObj.isInternal()
						&& (dObj.forceUpdate || dObj.alwaysRecompute)) {
					// A recompute happens only if a contributor changed or an update is forced. A
					// source enters here as UPDATED only if it is internal and forced, and it
					// stays UPDATED whatever contributorsChanged returns.
					if ((dObj.numChangedContributors > 0
						|| dObj.forceUpdate
						|| dObj.alwaysRecompute)
						&& dObj.contributorsChanged()) {
						dObj.state = UPDATED;
					}
					if (dObj.state == DIRTY) {
						dObj.state = UPDATE_SKIPPED;
					}
				}

				Trace.assertTrue(
					dObj.state == UPDATED || dObj.state == UPDATE_SKIPPED);
				// check for interruption:
				if (Thread.currentThread().isInterrupted()) {
					// When interrupted, the state is already settled but dependents are not
					// notified. They stay DIRTY, and both runWavefront and doPropagation stop
					// looping.
					return;
				} else {
					// push changes to dependents:
					for (Iterator iter = dObj.getDependents().iterator();
						iter.hasNext();
						) {
						DependentObject dependent = (DependentObject) iter.next();
						if (dependent.state == STOP) {
							continue;
						} else if (dependent.state != DIRTY) {
							Trace.warning(
								"dependent "
									+ dependent
									+ " of "
									+ dObj
									+ " not DIRTY, state = "
									+ dependent.state);
						} else {
							// Each finished contributor decrements its dependent's count, and the
							// dependent joins the next step only once, when the last dirty
							// contributor is done. For example, two contributors reached in setup
							// give a count of 2, and only the second decrement to 0 enqueues the
							// dependent.
							dependent.numDirtyContributors--;
							if (dependent.numDirtyContributors < 0) {
								Trace.warning(
									"dependent \""
										+ dependent
										+ "\" of \""
										+ dObj
										+ "\" has "
										+ dependent.numDirtyContributors
										+ " dirty contributors");
							}
							if (dObj.state != UPDATED) {
								// numChangedContributors starts equal to the dirty count and drops
								// for each contributor that did not change. With two contributors
								// where one is skipped, 2 - 1 = 1 > 0, so the dependent
								// recomputes. If both are skipped, 0 means it becomes
								// UPDATE_SKIPPED unless forced.
								dependent.numChangedContributors--;
							}

							if (dependent.numDirtyContributors == 0) {
								state.nextWavefront.add(dependent);
							}
						}
					}
				}
			}
		}
	};

	//==================
	// PUBLIC CONSTANTS:
	// thread priority (Java 2 API ranges from 1 to 10 inclusive):
	/** Priority of the Propagator thread in the JVM. */
	public static final int THREAD_PRIORITY = Thread.NORM_PRIORITY;
	/** DO state: CLEAN. */
	public static final int CLEAN = 0;
	/** DO state: DIRTY. */
	public static final int DIRTY = 1;
	/** DO state: UPDATED. */
	public static final int UPDATED = 2;
	/** DO state: UPDATE_SKIPPED. */
	public static final int UPDATE_SKIPPED = 3;
	/** DO state: STOP. */
	public static final int STOP = 4;

	//=========================
	// FIRE LISTENER EVENTS:

	/** Fire a DOGraph propagation-started event notification to all listeners. */
	protected void firePropagationStarted() {
		EventListener[] listeners = this.listeners.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			((DOGraphListener) listeners[i]).doGraphPropagationStarted(this);
		}
	}

	/** Fire a DOGraph propagation-finished event notification to all listeners. */
	protected void firePropagationFinished() {
		EventListener[] listeners = this.listeners.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			((DOGraphListener) listeners[i]).doGraphPropagationFinished(this);
		}
	}

	/** Fire a DOGraph exception-occurred event notification to all listeners. */
	protected void firePropagationExceptionOccurred(Exception e) {
		EventListener[] listeners = this.listeners.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			((DOGraphListener) listeners[i])
				.doGraphPropagationExceptionOccurred(this, e);
		}
	}

	//=============================================
	//  PROPAGATION THREAD POOL ENGAGE/DISENGAGE(S):

	/** Engage the Propagator thread. */
	public void engage() {
		threadPool.engage();
	}

	/** Disengage the Propagator thread pool.
	 *  @param interruptRunning  If <tt>true</tt>, a running propagation is
	 *    interrupted.
	 *  @param discardQueued  If <tt>true</tt>, all queued propagations will be
	 *    discarded.
	 */
	public void disengage(boolean interruptRunning, boolean discardQueued)
		throws InterruptedException {
		threadPool.disengage(interruptRunning, discardQueued);
	}

	//====================
	// ROOT ADD/REMOVE(s):

	/** Internal method, adds a root DependentObject. */
	void addRoot(DependentObject dObj) {
		roots.add(dObj);
	}

	/** Internal method, removes a root DependentObject. */
	void removeRoot(DependentObject dObj) {
		roots.remove(dObj);
	}

	//==============
	// PROPAGATIONS:

	/** Propagate the already-queued change propagation for the Nth time,
	 *  or perform a complete propagation from the roots of the graph.
	 *  @param fullPropagation  If <tt>true</tt>, a complete propagation is
	 *    performed, from the root(s) of the graph, regardless of the
	 *    details of nextSources.  If <tt>false</tt>, <tt>nextSources</tt>
	 *    is copied to <tt>currentSources</tt>, and a series of propagations
	 *    are performed to propagate new changes, and cycle reanalyses are
	 *    performed if necessary.
	 */
	protected void doPropagation(boolean fullPropagation) {
		// inPropagation and queuePropagationCommon read this flag while rounds run.
		propagationInProgress = true;
		try {
		Trace.assertTrue(currentSources.isEmpty());
		// The copy and clear happen under the nextSources lock, so a source queued afterwards is
		// left for the next task rather than lost.
		synchronized (nextSources) {
			if (!fullPropagation) {
				// copy nextSources wavefront sources to currentSources, only
				// adding sources that are in our DOGraph (they may have been
				// satisfied by a prior propagation):
				for (Iterator iter = nextSources.iterator(); iter.hasNext();) {
					DependentObject source = (DependentObject) iter.next();
					if (source.getDOGraph() == this) {
						currentSources.add(source);
					}
				}
			} else {
				currentSources.addAll(roots);
			}
			nextSources.clear();
		}
		// Rounds repeat while recomputes fill repropagateSources. There is no round limit, so
		// marking must die out.
		while (!currentSources.isEmpty()
			&& !Thread.currentThread().isInterrupted()) {
			// Only dependencies stopped during this round drive the next one.
			repropagateSources.clear();
			//======================================
			// SETUP PROPAGATION-SPECIFIC DATA:

			setupPropagationInfo(currentSources, fullPropagation);
			//=========================
			// PROPAGATE CHANGES:

			debugWavefronts = true;
			propagateChanges();
			debugWavefronts = false;
			// remove any sources no longer in our DOGraph (they may be removed from
			// that DOGraph by the last step of the propagation):
			for (Iterator iter = currentSources.iterator();
				iter.hasNext();
				) {
				DependentObject source = (DependentObject) iter.next();
				// Sources that left this graph during the wave are dropped before cleanup walks
				// from them.
				if (source.getDOGraph() != this) {
					iter.remove();
				}
			}

			//=====================================
			// CLEANUP PROPAGATION-SPECIFIC DATA:

			cleanupPropagationInfo(currentSources);

			//=========================
			// CYCLE DEPENDENCY REANALYSIS CHECK:

			currentSources.clear();
			if (!repropagateSources.isEmpty()) {
				// copy repropagateSources to currentSources, only
				// adding sources that are in our DOGraph (they may have been
				// satisfied by a prior propagation):
				for (Iterator iter = repropagateSources.iterator();
					iter.hasNext();
					) {
					DependentObject source = (DependentObject) iter.next();
					if (source.getDOGraph() == this) {
						currentSources.add(source);
					}
				}
			}
		}
		} finally {
			currentSources.clear();
			repropagateSources.clear();
			propagationInProgress = false;
		}
	}

	/** Query as to whether the Propagator thread is currently engaged.
	 *  @returns <tt>true</tt> if the engaged, <tt>false</tt> if not.
	 */
	public boolean isEngaged() {
		return threadPool.isEngaged();
	}

	/** Query as to whether the DOGraph currently engaged and in a propagation.
	 *  @returns <tt>true</tt> if engaged and in a propagation, <tt>false</tt> if
	 *    not.
	 */
	public boolean inPropagation() {
		// This is true only on the pool thread during doPropagation, so Simulator stops
		// dependencies only when it is recomputed by the propagator.
		return threadPool.isEngaged()
			&& threadPool.inThreadPoolThread()
			&& propagationInProgress;
	}

	//============================
	// MISCELLANEOUS ACCESSOR(s):

	/** Get a synchronized Set view of the root DependentObject's. */
	public Set getRoots() {
		return unmodifiableRoots;
	}

	//=========================================
	// Propagation ThreadPoolTaskListener core:

	protected ThreadPoolTaskListener propagationTaskListener =
		new ThreadPoolTaskListener() {
		/** Respond to a change in the state of a DOGraph propagation task. */
		public void taskStateChanged(ThreadPoolTask task) {
			if (task.isRunning()) {
				firePropagationStarted();
			} else if (task.isFinished()) {
				firePropagationFinished();
				// Removed here because queuePropagationCommon adds it again each time the recycled
				// task is queued. Keeping it would fire every event twice.
				task.removeListener(propagationTaskListener);
			}
		}

		public void taskExceptionOccurred(ThreadPoolTask task, Exception e) {
			firePropagationExceptionOccurred(e);
		}
		
		public void taskCancelled(ThreadPoolTask task) {
		}
	};

	//===========================
	// DATA MEMBERS for subclass:

	/** The Propagator ThreadPool. */
	protected ThreadPool threadPool;

	/** Objectification of the core propagator in the ThreadPool. */
	protected class PropagationTask extends ThreadPoolTask {
		protected boolean full;
		PropagationTask() {
			this(false);
		}
		PropagationTask(boolean full) {
			super(true);
			this.full = full;
		}
		public void run() {
			doPropagation(full);
		}
	}
	/** Whether a propagation in the Propagator thread is currently in progress. */
	protected boolean propagationInProgress = false;

	/** The currently-queued propagation ThreadPoolTask, serving as an single simple
	 *  interface to the propagation ThreadPool.
	 */
	protected PropagationTask propagationTask;

	/** The graph's root(s). */
	protected LinkedHashSet roots;
	/** Synchronized Set view of the graph's root(s). */
	protected Set unmodifiableRoots;
	public LinkedHashSet currentSources;
	protected LinkedHashSet nextSources;
	/**
	 * This is public so Simulator can add the DOs to recompute in the next round.
	 */
	public LinkedHashSet repropagateSources;

	/** Registered DOGraphListener's. */
	protected EventListenerList listeners;

	{
		// The instance initializer runs before the constructor bodies, so threadPool is still null
		// here.
		propagationTask = new PropagationTask();
		roots = new LinkedHashSet();
		// This is a synchronized wrapper, not an unmodifiable one, so changes made through
		// getRoots reach roots.
		unmodifiableRoots = Collections.synchronizedSet(roots);
		currentSources = new LinkedHashSet();
		nextSources = new LinkedHashSet();
		repropagateSources = new LinkedHashSet();
		listeners = new EventListenerList();
	}

	/** Working state of a single wavefront run. */
	public static class WavefrontState {
		public Collection sources = null;
		public LinkedHashSet wavefront = new LinkedHashSet(),
			nextWavefront = new LinkedHashSet();
	};
	
	protected WavefrontState setupState = new WavefrontState();
	public WavefrontState propagateState = new WavefrontState();
	private boolean debugWavefronts = false;
}
