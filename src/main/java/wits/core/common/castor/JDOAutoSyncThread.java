package wits.core.common.castor;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.DatabaseNotFoundException;
import org.exolab.castor.jdo.OQLQuery;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.QueryResults;
import org.exolab.castor.jdo.TransactionAbortedException;
import org.exolab.castor.jdo.TransactionNotInProgressException;
import org.exolab.castor.jdo.engine.DatabaseImpl;
import org.exolab.castor.mapping.MappingException;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.debug.Trace;

/**
 * Keeps JDO ADODB data structures synched with local data structures.
 * <A name="#details">
 * <u>Details:</u>
 * <I><B>
 * The way this works is that when uncommitted changes are sent to the server,
 * the first time the change is made the function makes a copy of the Content on
 * the server and attaches it to the event.  After the event is redone, the
 * server version of the Content object is updated so that it contains the
 * changed desirable.  The changes are then committed to the server.  Later,
 * periodically these changes will be noticed by the autosync from server code
 * which will bring them over and apply them.
 * <I/></B>
 * @autosync-exclude
 */
public class JDOAutoSyncThread extends Thread implements ContentChangeListener {
  private static final String cvsid = "$Id: JDOAutoSyncThread.java,v 1.39 2003/11/04 00:01:52 devuser Exp $";

  protected static boolean hasShownHSQLCorruptionPanicDialog = false;

  /** The DB context that owns this thread.  This provides direct access to the
   * db and provides a way to communicate with objects that may need
   * synchronization.
   */
  protected JDODBContext context;

  /** The registry that this thread is syncing with. */
  protected JDOContentRegistry registry;

  /** The DB that this class sends its updates to the DB with.  This database
   * connection will be kept open for as long as the thread runs.
   */
  protected Database db;

  /** The list of names of the classes that this thread should automatically
   * sync with.
   */
  protected List autoSyncClassNames;

  /** The time that this thread should sleep between iterations of the main
   * loop.
   */
  protected int sleepTime;

  /** The time that this thread should sleep between iterations of the main
   * loop when there is a connection error.
   */
  protected int connectRetryTime;

  /** This thread will sync from the server if this flag is true. */
  protected boolean syncFromServer = false;
  /** This thread will sync to the server if this flag is true. */
  protected boolean syncToServer = false;

  /** Vector containing the list of events that have been created since the last
   * sync to server.
   */
  protected List events;

  /** Vector containing the list of events which are duplicate versions of the
  * equivalent event in events vector, but have been redirected appropriately. */
  protected List duplicateEvents;

  /** Vector containing content that needs to be added/removed from the registry
   * when a commit is performed as a result of a change in local content.
   */
  protected List addremoves;
  /** Vector containing the types of all object in the {@link #addremoves}
   * vector.
   */
  protected List addremovetypes;

  /** Constant used to identify addition times in {@link #addremoves}. */
  protected Integer ADD_TYPE = new Integer(1);
  /* Constant used to identify removal items in {@link #addremoves}. */
  protected Integer REMOVE_TYPE = new Integer(2);

  /** Type of DB that we are synching with. */
  protected int dbType;

  /** String containing the query used to get the current DB timestamp. */
  protected String specialTimestampQuery = null;

  /** Timestamp used for pulling ALL database entities. */
  protected final Timestamp dummyTimestamp = new Timestamp(1);

  /** True if this thread is actually running.  This threads actual "run" method
   * complies with this flag at its convenience.
   */
  protected boolean running;
  /** True if this thread is actually running.  Set by the thread.
   */
  protected boolean actuallyRunning;

  /** True if the thread was unable to connect to the database and is currently
   * retrying a connection.
   */
  protected boolean retrying;

  /** If this flag is true, this auto sync thread has destroyed itself.  This
   * object is useless.
   */
  protected boolean done;

  /** Set when a pull leaves content alone because local changes are queued that the server does
   * not have yet; the next pass then pulls again from the same time.
   */
  protected boolean pullSkipped;

  /** Flag indicating if this class should print debugging messages. */
  protected boolean debug = false;

  /** The query used to get the timestamp of the DB for timestamp
   * comparisons.  May be null.
   */
  protected JSQLQuery timestampQuery = null;

  static Class class$wits$core$common$castor$JDOAutoSyncThread;

  /** Creates a new auto sync thread.
   * @param context the database connection context that owns this sync thread.
   * @param registry the content registry
   * @param classNames the names of all of the classes that this thread should
   * sync up with.
   * @param syncFromServer true if we should sync from the server
   */
  public JDOAutoSyncThread(JDODBContext context, JDOContentRegistry registry,
                           List classNames, boolean syncFromServer)
      throws MappingException, DatabaseNotFoundException, PersistenceException {
    // Set fields.
    this.context = context;
    this.registry = registry;
    // The class names are copied, so later changes to the caller's list do not change what this
    // thread syncs.
    this.autoSyncClassNames = new Vector(classNames);
    this.syncFromServer = syncFromServer;
    // Sync to the server starts out enabled exactly when sync from the server is.
    this.syncToServer = syncFromServer;
    // Vector methods are synchronized, which these lists rely on: contentChanged appends from the
    // thread that makes the change while the loop removes from them.
    this.events = new Vector(100);
    this.duplicateEvents = new Vector(100);
    this.addremoves = new Vector(100);
    this.addremovetypes = new Vector(100);
    // This connection is used for every query until a failed iteration replaces it in doLoop.
    this.db = context.getNewDatabase();
    done = false;
    retrying = false;

    // Set sleep time.
    sleepTime = 1000;
    connectRetryTime = 2000;

    String maniacString = System.getProperty("wits.autosyncthread.sleeptime");
    // Only a value containing "MANIAC" has an effect; it sets sleepTime to 0, so the loop runs
    // with no pause between iterations.
    if ((maniacString != null) && (maniacString.indexOf("MANIAC") != -1)) {
      sleepTime = 0;
      for (int i = 0; i < 10; i++) {
        Trace.debug("He's a maniac, maniac, that's for sure!");
      }
      // wits.jdo.debug is read only inside the MANIAC branch, so on its own it never turns
      // debugging on.
      String jdoDebug = System.getProperty("wits.jdo.debug");
      if ((jdoDebug != null) &&
          (jdoDebug.indexOf("TRUE") != -1)) {
        this.debug = true;
      }
    }
    // The listener is registered last, after every list exists, so an event delivered right away
    // finds them ready.
    if (debug) debugMessage("Creating sync thread");

    // Register for ContentChangeEvents.
    registry.addRegisteredContentChangeListener(this);
  }

  /** Use this function to turn on/off auto sync debug messages. */
  public void setDebug(boolean d) {
    this.debug = d;
  }

  /** Returns true if autosync debug messages are enabled, false otherwise.
   */
  public boolean getDebug() {
    return this.debug;
  }

  /** Sets a flag indicating if this thread should sync local changes with the
   * server.
   */
  public void setSyncToServer(boolean b) {
    if (debug) debugMessage("SyncToServer set to: " + b);
    // Turning sync on moves the context from CONNECTED_NOSYNC to CONNECTED_SYNC; any other status
    // is left alone.
    if (b && (context.getCurrentStatus() == JDODBContext.CONNECTED_NOSYNC)) {
      context.setCurrentStatus(JDODBContext.CONNECTED_SYNC);
    }
    syncToServer = b;
  }

  /** Sets a flag indicating if this thread should sync local changes from the
   * server.
   */
  public void setSyncFromServer(boolean b) {
    if (debug) debugMessage("SyncFromServer set from: " + b);
    // Same status change as in setSyncToServer.
    if (b && (context.getCurrentStatus() == JDODBContext.CONNECTED_NOSYNC)) {
      context.setCurrentStatus(JDODBContext.CONNECTED_SYNC);
    }
    syncFromServer = b;
  }

  /** Returns true if this sync thread will sync with the server. */
  public boolean getSyncToServer() { return syncToServer; }
  /** Returns true if this sync thread will sync from the server. */
  public boolean getSyncFromServer() { return syncFromServer; }

  /** Sets the sleep time of this thread, in ms. */
  public void setSleepTime(int sleepTime) { this.sleepTime = sleepTime; }
  /** Gets the sleep time of this thread, in ms. */
  public int getSleepTime() { return sleepTime; }

  /** The main program loop.  This function should only be called internally by
   * the {@link #start()} metnod of this class.
   */
  public void run() {
    if (debug) debugMessage("Starting sync thread");
    // The loop also runs while running is false; it just idles until startRunning sets the flag
    // again.
    running = true;
    doLoop();
  }

  /** Stops the execution of this thread.  After calling this method, the thread
   * will sleep until a call to {@link #startRunning()} is made.
   * <code>destroy(boolean)</code> must be called in order to fully shutdown
   * this thread.
   * @param wait true if this method should wait until completion of the
   * currently running iteration of the thread's loop before returning.  If
   * true, you are guaranteed that the syncrhonization thread is not doing
   * anything after this method returns.
   */
  public void stopRunning(boolean wait) {
    if (debug) debugMessage("Stopping sync thread");
    running = false;

    if (wait) {
      // Polls every millisecond. While the loop is retrying a connection, actuallyRunning is
      // false, so this returns without waiting for that iteration; nor does it wait for a loop
      // that ended with an exception.
      while (actuallyRunning && isAlive()) {
        // Just wait.
        try { Thread.sleep(1); } catch (Exception e) { }
      }
      if (debug) { debugMessage("RUNNING: " + running); }
      if (debug) { debugMessage("ACTUALLY RUNNING: " + actuallyRunning); }
    }
  }

  /** Destroys this thread object.  This sync thread will do nothing when this
   * method returns.  Once this method is called, you can do nothing with this
   * JDOAutoSyncThread object.
   * @param wait true if this method should wait for the current iteration of
   * this threads loop to complete.  When this method returns, this sync thread
   * will have stopped running.
   */
  public void destroy(boolean wait) {
    if (debug) debugMessage("Destroying sync thread");
    // done is set before stopping, so doLoop leaves its while loop after the current iteration and
    // the thread ends.
    done = true;
    stopRunning(wait);
  }

  /** Causes this thread to start running again after a call to
   * {@link #stopRunning(boolean)} has been made.
   */
  public void startRunning() {
    if (debug) debugMessage("Starting sync thread");
    running = true;

    // running is already true when a destroyed thread throws here, but doLoop has exited, so
    // nothing more runs.
    if (done) {
      throw new IllegalStateException("Cannot call startRunning on destroyed thread!");
    }
  }

  /** Returns true if this thread is running.  This means it is connecting to
   * the database and syncing with the local data structures.
   */
  public boolean isRunning() {
    return running;
  }

  /**
   * Queues every local change so the loop can replay it on the server copy in doSyncToServer.
   */
  public void contentChanged(ContentChangeEvent event) {
    // If the change came from us, don't trust it, it will have no redo info.
    boolean fromUs = Trace.isMethodInStack("syncClassFromServer",
        ((class$wits$core$common$castor$JDOAutoSyncThread != null) ? class$wits$core$common$castor$JDOAutoSyncThread : (class$wits$core$common$castor$JDOAutoSyncThread = class$("wits.core.common.castor.JDOAutoSyncThread"))).getName());

    if (debug) {
    }
    // Changes made while syncClassFromServer is on the stack were pulled from the server. Queuing
    // them again would send them straight back.
    if (!fromUs) {
      // Log the add/remove changes.
      handleAddRemoves(event, true);

      // Add regular changes to the "TO DO" event list.
      // A null placeholder keeps duplicateEvents index-aligned with events; doSyncToServer creates
      // the redirected event on first use. Both appends hold the events lock, so the loop never
      // sees one without the other.
      synchronized (events) {
        events.add(event);
        duplicateEvents.add(null);
      }
    }
  }

  /** No cloning allowed. */
  protected Object clone() throws CloneNotSupportedException {
    // A clone would share the open db connection and the event lists with this thread.
    throw new CloneNotSupportedException("Please respect my individuality, do not clone me.");
  }

  /**
   * One iteration per pass: probe the connection, push local changes, pull server changes, then
   * sleep for the rest of the period. Exits only after destroy sets done.
   */
  protected void doLoop() {
    // Loop forever doing work.  We will stop sleeping only when our destroy()
    // method has been called as signified by "done".
    long startTime, endTime;
    //
    // Sleep sleepTime less the time it took to execute the last loop
    // iteration.
    //
    long timeToSleep;

    // Kept across iterations and reconnects, so each pull starts where the last successful one
    // ended.
    Timestamp lastTimestamp = null;

    actuallyRunning = false;
    retrying = false;

    while (!done) {
      startTime = System.currentTimeMillis();

      if (running) {
        // While retrying, the thread reports itself as not running, so stopRunning(true) does not
        // block on a dead connection.
        actuallyRunning = !retrying;
        PersistenceException cantConnectException = null;
        boolean gotConnection = false;

        try {
          // Let's make sure we can get the timestamp as a way to test DB
          // connectivity before wasting time with other queries.
          getTimestamp();
          gotConnection = true;
        } catch (PersistenceException e) {
          cantConnectException = e;
        }

        // A failed probe is rethrown here so that one catch block handles both probe and sync
        // failures.
        try {
          if (cantConnectException != null) {
            throw cantConnectException;
          }
          if (syncToServer) this.doSyncToServer();
          if (this.syncFromServer && (dbType != JDODBContext.HSQL)) {
            // HACK: HSQL cannot yet do this.
            if (lastTimestamp == null) {
              // The first pull uses time 0, so every row of each class is fetched once.
              lastTimestamp = new Timestamp(0);
            }

            // Only updated after doSyncFromServer returns. After a failure the next pull repeats
            // from the old timestamp.
            lastTimestamp = doSyncFromServer(lastTimestamp);
          }
          // CONNECTED_NOSYNC when both directions are off, CONNECTED_SYNC after a successful sync.
          if (!syncToServer && !syncFromServer) {
            notifyDBContext(JDODBContext.CONNECTED_NOSYNC);
          } else {
            notifyDBContext(JDODBContext.CONNECTED_SYNC);
            retrying = false;
          }
        } catch (PersistenceException e) {
          // Messages containing "non-transactional" are not logged. The iteration is still marked
          // as retrying, so the connection is replaced.
          retrying = true;
          if (!isExceptionStringOK(e.getMessage())) {
            if (isExceptionStringHSQLCorruption(e.getMessage())) {
              showHSQLCorruptionPanicDialogAndExit();
              // Should not return.
            } else {
              Trace.warning("DB SYNC ERROR: " + e.getMessage());
            }
          }
        }

        if (retrying) {
          // CONNECTED_NOSYNC when the probe succeeded but a later step failed, DISCONNECTED_NOSYNC
          // when the probe itself failed.
          if (gotConnection)
            notifyDBContext(JDODBContext.CONNECTED_NOSYNC);
          else
            notifyDBContext(JDODBContext.DISCONNECTED_NOSYNC);
          // Try getting a new DB connection.
          try {
            // The old connection is closed on a best-effort basis; a close error must not stop the
            // replacement.
            db.close();
          } catch (Exception internalException) {
            // Couldn't close existing connection.
          }
          try {
            // If no new connection can be opened, the old one stays in db and the next iteration
            // tries again.
            db = context.getNewDatabase();
          } catch (Exception internalException) {
            Trace.warning("Exception creating replacement DB connection: " +
                          internalException.getMessage());
          }
        }
      } else {
        // No actual work this iteration, just sleep
        actuallyRunning = false;
        // The idle branch sleeps here. Below, sleepTime minus the roughly sleepTime already spent
        // is about 0, so an idle pass takes about sleepTime in total.
        notifyDBContext(JDODBContext.DISCONNECTED_NOSYNC);
        try {
          Thread.sleep(sleepTime);
        } catch (Exception e) {
          // Nothing to do.
          // Could be caused by someone trying to interrupt thread.
        }
      }

      endTime = System.currentTimeMillis();
      // Example: sleepTime 1000 and a 300 ms pass sleep 700 ms more. While retrying with
      // connectRetryTime 2000, a 2500 ms pass gives -500 and no sleep.
      timeToSleep = endTime - startTime;
      if (!retrying) {
        timeToSleep = sleepTime - timeToSleep;
      } else {
        timeToSleep = connectRetryTime - timeToSleep;
      }
      try {
        if (timeToSleep > 0) {
          Thread.sleep(timeToSleep);
        }
      } catch (Exception e) {
        // Nothing to do.
        // Could be caused by someone trying to interrupt thread.
      }
    }

    // We only get here if this thread is destroyed, so the thread is no longer
    // running at this point.
    actuallyRunning = false;
    notifyDBContext(JDODBContext.DISCONNECTED_NOSYNC);
  }

  /** Sync from the server using the given timestamp.  If syncToServer is
   * enabled, the local chagnes will be sent to the server before each class
   * is synced.
   * @param syncTime The timestamp to sync from.
   * @return The timestamp of current time in DB.
   */
  protected Timestamp doSyncFromServer(Timestamp syncTime)
  throws PersistenceException, TransactionNotInProgressException,
  TransactionAbortedException {

    // Sync from server.
    Timestamp returnTimestamp = getTimestamp();
    pullSkipped = false;

    // Pending local changes are pushed before each class is pulled, so they are already on the
    // server when the server copy is diffed into the local one.
    for (int i = 0; i < autoSyncClassNames.size(); i++) {
      String className = (String)autoSyncClassNames.get(i);
      //
      // Send any pending local changes to the server first.
      //
      if (this.syncToServer) { doSyncToServer(); }
      syncClassFromServer(className, syncTime);
    }

    // This timestamp was read before any class query, so rows changed while the pull runs are
    // fetched again on the next pass instead of being missed.
    return pullSkipped ? syncTime : returnTimestamp;
  }

  /** Syncs all Content of the given class name with a timestamp greater than
   * or equal to the given timestamp.
   */
  protected void syncClassFromServer(String className, Timestamp syncTime)
  throws PersistenceException, TransactionNotInProgressException,
  TransactionAbortedException {
    // Each class is pulled in its own transaction.
    db.begin();
    clearAddRemoves();
    OQLQuery oql =
             db.getOQLQuery("SELECT o FROM " + className +
                      " o WHERE jdoInternalTimestamp >= $1");
    // The comparison is >=, so rows stamped exactly at the previous sync time are fetched again
    // rather than skipped.
    oql.bind(syncTime);

    QueryResults results = oql.execute();

    if (debug) {
    }
    while (results.hasMore()) {
      Content serverContent = (Content)results.next();
      JDODBConnection.validateContent(serverContent, db, registry);
      String id = serverContent.getId();
      Content selfContent = registry.getLocalContent(id);
      // Only content already registered locally is updated. Server rows unknown to this client are
      // ignored. A local change queued since the push above is not on the server yet, and the
      // diff would undo it, so then the content waits for the next pass.
      if (selfContent != null && syncToServer && !events.isEmpty()) {
        pullSkipped = true;
      } else if (selfContent != null) {
        // Get the changes from the server and apply them.
        if (debug) debugMessage("Syncing from server.  Class: " + className +
                                " ID:" + id);
        boolean autoApplyChangesToClients = true;
        // With applyLocal true, adds and removes go straight to the registry instead of the
        // addremoves lists.
        syncTo(selfContent,serverContent, autoApplyChangesToClients);
      } else {
        if (debug) {
          // Not printed in release mode.
          debugMessage("Sync was not on local content: " +
                       serverContent + " id: " + id);
        }
      }
    }
    results.close();
    oql.close();
    db.commit();
  }

  /** Synchronizes all of the changes in the given list of events with the DB.
   */
  protected void doSyncToServer()
  throws PersistenceException, TransactionNotInProgressException,
  TransactionAbortedException {
    // Nothing is queued, so no transaction is opened.
    if (events.isEmpty()) return;
    if (debug) debugMessage("Doing sync to DB: " + events.size());

    // Redo the events on the corresponding copies of the Content in the server
    // pool and mark the Content as dirty.
    db.begin();
    clearAddRemoves();
    // Holds each server object once, so a Content changed by several events gets a single
    // timestamp update.
    List dirtycontent = new ArrayList();
    // These lists hold every event taken off the queues in this attempt until its changes are
    // committed, so that a failure before then can put them back.
    List toRedo = new ArrayList(events.size() + 2);
    List toRedoDuplicates = new ArrayList(events.size() + 2);
    try {
        // For each event in the events list, perform the event on the copy of
        // the Content stored in the database.
        while (!this.events.isEmpty()) {
          // events and duplicateEvents are removed in lockstep, under the lock contentChanged
          // appends with, to keep their indices paired.
          ContentChangeEvent event, duplicateEvent;
          synchronized (events) {
            event = (ContentChangeEvent)events.remove(0);
            duplicateEvent = (ContentChangeEvent)duplicateEvents.remove(0);
          }
          toRedo.add(event);
          toRedoDuplicates.add(duplicateEvent);
          Content local = (Content)event.getSource();
          String id = local.getId();
          Content localClone = null;

          // Get the corresponding content in the database.
          Content db = (Content)this.db.load(local.getClass(), id);

          if (debug) debugMessage("syncing to server: " + local +
                                  " db: " + db);
          if (debug) debugMessage(event.toString());

          // Do the event, record the add/removes for later and add the
          // content to the dirty list.
          if ((duplicateEvent == null) || (duplicateEvent.getSource() != db)) {
            // Need to redirect event to be on the appropriate DB node and not
            // local client node.
            duplicateEvent = event.createRedirectedEvent(db);

            // The redirected event is stored back in toRedoDuplicates. A retry after failure
            // reuses it only while it still targets the object loaded here; one that targets an
            // object of an earlier transaction is redirected again.
            toRedoDuplicates.set(toRedoDuplicates.size() - 1, duplicateEvent);
          }
          // The redo is applied to the server-side copy loaded above, not to the local Content.
          duplicateEvent.redo();
          handleAddRemoves(duplicateEvent, false);
          // contains uses equals, so equal objects are marked only once.
          if (!dirtycontent.contains(db)) {
            dirtycontent.add(db);
          }
        }
        criticalSection("doSyncToServer, before doAddRemoves");
        // Adds and removes are reduced and applied inside the same transaction as the redone
        // events.
        doAddRemoves();
        db.commit();
        // The events are on the server now; a failure from here on must not queue them for redo.
        toRedo.clear();
        toRedoDuplicates.clear();
        // Start a new transaction for the dirty marking.
        db.begin();
        // Runs in a second transaction. Setting jdoInternalTimestamp lets other clients' pulls (>=
        // their last timestamp) see the change.
        for (int i = 0; i < dirtycontent.size(); i++) {
          Content dc = (Content)dirtycontent.get(i);
          this.markDirty(dc, dc.getId());
        }
        criticalSection("doSyncToServer, after markDirty");
        db.commit();
    } catch (PersistenceException pe) {
      //
      // Get the local changes back into the event list so we can
      // redo them after a reconnect or when the DB server comes back online.
      //
      if (debug) Trace.debug("Recovering " + toRedo.size() + " events...");
      // Inserted at the front in their original order, ahead of any events queued meanwhile, so
      // the replay order is kept.
      events.addAll(0, toRedo);
      duplicateEvents.addAll(0, toRedoDuplicates);
      toRedo.clear();
      toRedoDuplicates.clear();
      throw pe;
    }
  }

  /** Does all of the add/removes it can in the {@link #addremoves} list, and
   * empties the list.
   */
  protected void doAddRemoves() {
    // Pull out redundant (as in canceled) sections of addremoves.
    for (int addRemIndex = 0; addRemIndex < addremoves.size(); addRemIndex++) {
      // Comparison of content must be via "==".
      Object addRemCont = addremoves.get(addRemIndex);
      // addremoves and addremovetypes are parallel lists; every removal below is made on both at
      // the same index.
      Integer thisRemType = (Integer)addremovetypes.get(addRemIndex);
      // Search for nexts add removes in list.  We can assume that
      // another of the same won't show on the list prior to this index
      // due to the way this reduction works.
      boolean removed = false;
      // Example: [A add, B remove, A remove] leaves [B remove]. [A add, A add] leaves one A add.
      // Only the first opposite-type match cancels; same-type entries before it are dropped.
      for (int s = (addRemIndex + 1); s < addremoves.size(); s++) {
        Object nextAddRemObj = addremoves.get(s);
        Integer nextRemType = (Integer)addremovetypes.get(s);
        if (nextAddRemObj == addRemCont) {
          if (!thisRemType.equals(nextRemType)) {
            // Types aren't the same, the add and remove cancel out, so get
            // rid of both.
            addremoves.remove(s);
            addremovetypes.remove(s);
            // s is greater than addRemIndex, so removing s first leaves addRemIndex pointing at
            // the same entry.
            addremoves.remove(addRemIndex);
            addremovetypes.remove(addRemIndex);
            removed = true;
            break;
          } else {
            // Types are the same, leave one, get rid of other. The next entry has moved to s, so
            // step back to look at it.
            addremoves.remove(s);
            addremovetypes.remove(s);
            s--;
          }
        }
      }
      // Going back one makes the loop's increment revisit this index, which now holds the next
      // unprocessed entry.
      if (removed) {
        // We need to go back one since we removed something in the
        // for loop.
        addRemIndex--;
        continue;
      } else {
        continue;
      }
    }

    // Perform all of the necessary add/remove registry operations.
    while (!addremoves.isEmpty()) {
      // Only removals change the database here. Additions are logged and dropped.
      Content con = (Content)addremoves.remove(0);
      Object op = addremovetypes.remove(0);
      if (ADD_TYPE.equals(op)) {
        if (debug) { debugMessage("Adding child: " + con); }
      } else {
        // Remove op.
        if (debug) debugMessage("Removing child: " + con);
        JDODBConnection.removeContent(con, db, null, true, false);
      }
    }
  }

  /** Clears both lists of the add/remove information. */
  protected void clearAddRemoves() {
    // Called at the start of each transaction so entries left by an earlier failed attempt are not
    // applied.
    addremovetypes.clear();
    addremoves.clear();
  }

  /** Redoes the diferrence between the two given trees.
   * @param local the first tree.
   * @param server the second tree
   */
  protected void syncTo(Content local, Content server, boolean applyLocal) {
    // Apply the difference between the two objects to the local Content
    // objects.
    List events = ContentChangeEvent.contentDiff(local, server);
    // Each diff event has its registry adds and removes handled before it is redone.
    for (int i = 0; i < events.size(); i++) {
      ContentChangeEvent event = (ContentChangeEvent)events.get(i);
      if (debug) {
        debugMessage("Event " + i + ": " + event);
      }

      handleAddRemoves(event, applyLocal);

      // Redo the description.
      event.redo();
    }
  }

  /** This method uses the given event to update the contents of the addremoves
   * and addremovetypes lists, or the registry directly if applyLocal is true.
   */
  final protected void handleAddRemoves(ContentChangeEvent event,
                                        boolean applyLocal) {
    // Removals are queued before additions. A remove and re-add of the same Content in one event
    // is therefore recorded as remove then add, and doAddRemoves cancels the pair.
    List selfRemoveChildren = event.getContentRemovedOnRedo();
    if (debug && selfRemoveChildren != null) debugMessage("Removing " + selfRemoveChildren.size() +
                            " items.");
    if (selfRemoveChildren != null) {
      for (int i = 0; i < selfRemoveChildren.size(); i++) {
        Content toRemove = (Content)selfRemoveChildren.get(i);
        // applyLocal true changes the registry at once. false defers the change to doAddRemoves at
        // commit.
        if (applyLocal) {
          // We just need to do the remove operation in this state.
          registry.unregisterLocalContentTree(toRemove);
        } else {
          // Need to add op for later.
          addremoves.add(toRemove);
          addremovetypes.add(REMOVE_TYPE);
        }
      }
    }

    // A null list means nothing is added, same as for removals.
    List selfAddChildren = event.getContentAddedOnRedo();
    if (debug && selfAddChildren != null) debugMessage("Adding " + selfAddChildren.size() + " items.");
    if (selfAddChildren != null) {
      for (int i = 0; i < selfAddChildren.size(); i++) {
        Content toAdd = (Content)selfAddChildren.get(i);
        if (applyLocal) {
          registry.registerLocalContentTree(toAdd);
        } else {
          // Need to add op for later processing.
          addremoves.add(toAdd);
          addremovetypes.add(ADD_TYPE);
        }
      }
    }
  }

  /** Sets the type of database this thread is working with.
   * @param dbType the type of DB
   */
  public void setDatabaseType(int dbType) {
    this.dbType = dbType;

    // Types 0 and 2 share the SELECT form. Type 1 uses the CALL form. Any other value keeps the
    // previous query.
    if (dbType == JDODBContext.MYSQL) {
      specialTimestampQuery =
        "CALL SQL SELECT NOW() AS " + TimestampKeeper.class.getName();
    }

    if (dbType == JDODBContext.POSTGRESQL) {
      specialTimestampQuery =
        "CALL SQL SELECT NOW() AS " + TimestampKeeper.class.getName();
    }

    if (dbType == JDODBContext.HSQL) {
      specialTimestampQuery =
        "CALL SQL CALL NOW() AS " + TimestampKeeper.class.getName();
    }

  }

  /** Gets the current timestamp from the database.
   * @throws PersistenceException if there is an error retrieving the timestamp
   * object from the database.
   */
  protected Timestamp getTimestamp() throws PersistenceException,
    TransactionNotInProgressException, TransactionAbortedException {

    OQLQuery countQuery = null;
    Timestamp ts = null;

    String query = "select NOW() from Features";

    try {

      String parsedQuery;
      // A null or empty query falls back to the CALL form used for type 1.
      if ((specialTimestampQuery != null) &&
          (!specialTimestampQuery.equals(""))) {
        parsedQuery = specialTimestampQuery;
      } else {
        parsedQuery = "CALL SQL CALL NOW() AS " + TimestampKeeper.class.getName();
      }
      // Runs in its own transaction, so it also serves as a connectivity probe in doLoop.
      db.begin();
      countQuery = db.getOQLQuery(parsedQuery);
      QueryResults results;
      results = countQuery.execute();

      // If several rows come back, the last one wins.
      while (results.hasMore()) {
        TimestampKeeper obj = (TimestampKeeper)results.next();
        ts = obj.ts;
      }
      countQuery.close();
      db.commit();
    } catch (PersistenceException persistenceException) {
      // A "non-transactional" error is swallowed. ts then stays null, and the check below still
      // throws.
      if (!isExceptionStringOK(persistenceException.getMessage())) {
        throw persistenceException;
      }
      // Probably a non-transaction exception, db seems to be working.  Let
      // this go.
    }
    //
    // A query returning no rows leaves the timestamp null, which is treated
    // as the connection being down.
    //
    if (ts == null) {
      throw new PersistenceException("Timestamp couldn't be retrieved, " +
                                     "connection is down.");
    }
    return ts;
  }

  /** Marks all of the clients to the given server content dirty by reseting
   * the "root" node of all the trees to the same value as the given content's
   * root.  For more information on this update method, read
   * <A href=#details>the details</A> in the class description.
   */
  protected void markDirty(Content c, String id)
  throws PersistenceException {
    // Update the timestamp on the root node of each clients content tree.
    // Make sure the query only affects the Content class for the current
    // class of Content we are marking dirty.
    String type = c.getAutoGeneratedSuperClassName();
    // Double single quotes so the id cannot break out of the SQL literal.
    String escapedId = (id == null) ? null : id.replace("'", "''");
    // A null id yields the text 'null' in the literal.
    String query = "UPDATE " + type +
                   " SET jdoInternalTimestamp = NOW()" +
                   " WHERE id = '" + escapedId + "'";

    // Executed inside the caller's open transaction and committed by the caller.
    try {
      // Run the update on the transaction's JDBC connection: MySQL drivers refuse an UPDATE sent
      // as a query (CALL SQL).
      try {
        Statement statement = ((Connection) ((DatabaseImpl) db).getConnection()).createStatement();
        statement.executeUpdate(query);
        statement.close();
      } catch (SQLException sqlException) {
        throw new PersistenceException("Nested error: " + sqlException + " while executing " + query, sqlException);
      }
    } catch (PersistenceException persistenceException) {
      // A "non-transactional" error is treated as success here, and no warning is logged.
      if (!isExceptionStringOK(persistenceException.getMessage())) {
        Trace.warning(persistenceException.getMessage() + " in " + "JDOAutoSyncThread.markDirty()");
        throw persistenceException;
      }
      // Probably a non-transaction exception, db seems to be working.  Let
      // this go.
    }

    if (debug) {
      debugMessage("Marking content dirty: " + c + " id: " + id + " class: " + c.getClass());
      debugMessage("QUERY: " + query);
    }
  }

  /** Notifies this thread's database context of the change in status. */
  protected void notifyDBContext(int newStatus) {
    context.setCurrentStatus(newStatus);
  }

  /** Returns true if this autosync thread has an active variable connected to
   * the database (e.g. a modification to a Content object has been made but not
   * been committed yet).
   */
  protected boolean isTransactionActive() {
    return db.isActive();
  }

  /** Prints the debug message if the debug flag is true.
   * @param m the message to print
   */
  private void debugMessage(String m) {
    if (debug) {
      Trace.debug(context.getPrettyName() + ": " + m);
    }
  }

  /**
   * A null message is never treated as acceptable, so callers rethrow it.
   */
  public static boolean isExceptionStringOK(String string) {
    // Matching is by substring only, so any message containing "non-transactional" passes.
    if (string == null) {
      return false;
    }
    if (string.indexOf("non-transactional") != -1) {
      return true;
    }
    return false;
  }

  /**
   * Both substrings must appear. Either one alone returns false.
   */
  public static boolean isExceptionStringHSQLCorruption(String string) {
    if (string == null) {
      return false;
    }
    if ((string.indexOf("SA") != -1) && (string.indexOf("User not found") != -1)) {
      return true;
    }
    return false;
  }

  public static void showHSQLCorruptionPanicDialogAndExit() {

    Trace.debug("CORRUPTION DIALOG INVOKED: " + hasShownHSQLCorruptionPanicDialog +
                "\n" + Trace.getStackTrace());
    // The static flag means only the first caller, from any instance, shows the dialog and exits
    // with -1.
    if (!hasShownHSQLCorruptionPanicDialog) {
      hasShownHSQLCorruptionPanicDialog = true;
      JOptionPane.showMessageDialog(null,
                                    "FATAL ERROR: Your local target database has become corrupted.\n" +
                                    "This may have been caused by running multiple instances of SAP\n" +
                                    "from the same home directory.  It is important that each instance.\n" +
                                    "has its own account/home directory.  Local target databases may\n" +
                                    "not be shared.\n\n" +
                                    "Please delete the .wits-db directory to fix the problem.\n" +
                                    "All contents of the local database will be lost.\n\n" +
                                    "SAP will now exit.",
                                    "FATAL ERROR",
                                    JOptionPane.OK_OPTION);
      System.exit(-1);
    } else {
      // Dialog already shown; block this thread forever.
      while (true) {
        // Later callers never return, so they cannot continue working against the corrupted
        // database while the exit happens.
        try {
          Thread.sleep(100*1000); // sleep 100 seconds
        } catch (Exception justPauseWhileJustInCase) {
          // Eat exceptions.
        }
      }
    }
  }

  private void criticalSection(String m) {
  }

  /**
   * Resolves a class by name and fills the static field used in contentChanged. A missing class
   * becomes NoClassDefFoundError.
   */
  static Class class$(String class$Name) {
    try {
      return Class.forName(class$Name);
    } catch (ClassNotFoundException backwardCompatError) {
      throw new NoClassDefFoundError(backwardCompatError.getMessage());
    }
  }
}
