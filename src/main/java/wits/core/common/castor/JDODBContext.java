package wits.core.common.castor;

import java.util.Arrays;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.DatabaseNotFoundException;
import org.exolab.castor.jdo.JDO;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.mapping.MappingException;

import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;

/**
 * A JDODBContext represents an open database instance. A database instance may be connected to a remote
 * server, disconnected from the server, be in the process of automatic synchronization, or destroyed, and the status of any databases may
 * change freely during its lifetime.  A JDODBContext can be created using <tt>JDOContentManager.getDBContext()</tt>. 
 * @see JDOContentManager
 */

public class JDODBContext {

    /**
     * Type codes for the constructor. Only MYSQL and HSQL are set up there; any other value,
     * POSTGRESQL included, throws IllegalArgumentException.
     */
    public static final int MYSQL = 0;
    public static final int HSQL = 1;
    public static final int POSTGRESQL = 2;


    /**
     * Constructs/Connects a new DBContext.  It is assumed the type of the database is MySQL.
     * @param password The password for the database being opened.
     * @param username The username to connect to the database with.
     * @see wits.core.common.castor.JDODBContext
     */

    public JDODBContext(String dbName, String url, String username, String password, String[] mappingUrls) throws MappingException,
																								   DatabaseNotFoundException,
																								   PersistenceException {
        // MySQL, with synchronization from the server enabled.
        this(MYSQL, dbName, url, username, password, mappingUrls);
    }

    /**
     * Constructs/Connects a new DBContext with synchronization from the server enabled.
     * @see wits.core.common.castor.JDODBContext
     */

    public JDODBContext(int databaseType, String dbName, String url, String username, String password, String[] mappingUrls) throws MappingException,
																								   DatabaseNotFoundException,
																								   PersistenceException {
        this(databaseType, dbName, url, username, password, mappingUrls, true);
    }
  
    /**
     * Constructs/Connects a new DBContext.
     * @param syncFromServer If <code>true</code>, every object imported from the database will be updated when the server is reported to have updated data.<br>
     *                        If <code>false</code>, an object changed on the database will not be updated in the imported copy until another query on the database is made.
     * @see wits.core.common.castor.JDODBContext
     */

    public JDODBContext(int databaseType, String dbName, String url, String username, String password, String[] mappingUrls, boolean syncFromServer) throws MappingException,
																								   DatabaseNotFoundException,
																								   PersistenceException {
        prettyName = "Untitled Database Connection";
        
        this.dbName = dbName;
        this.mappingUrls = mappingUrls;
        
        // One registry shared by every connection and by the auto-sync thread of this context.
        registry = new JDOContentRegistry(this);

        //Check if the debug flag is set
        String wits_jdo_debug = System.getProperty("wits.jdo.debug");
        // Same rule as the registry: debug when the property contains "TRUE", case-sensitive. This
        // flag and the registry's flag are separate fields.
        if(wits_jdo_debug != null && wits_jdo_debug.indexOf("TRUE") != -1)
            debug = true;

        //Set up JDO
        switch(databaseType){
        case MYSQL:
            myJDO = JDOFactory.createJDOForMySQL(dbName, url, username, password, mappingUrls);
            break;
        case HSQL:
            myJDO = JDOFactory.createJDOForHSQL(dbName, url, username, password, mappingUrls);
            break;
        default:
            throw new IllegalArgumentException("Unknown database type: " + databaseType);
        }

        // Kept for createNewJDO and for equals, which compares contexts by these settings.
        settings = JDOFactory.getSettingsForJDO(myJDO);

        //Set up the AutoSync Thread
        autoSyncThread = new JDOAutoSyncThread(this, registry, Arrays.asList(autoSyncClasses), syncFromServer);

        //Set the status code so others know what the current mode of sync is
        if(syncFromServer)
            setCurrentStatus(CONNECTED_SYNC);
        else
            setCurrentStatus(CONNECTED_NOSYNC);

        // The status is set before the thread starts. No state listeners exist yet, so that first
        // change notifies nobody, but it does start the status clock.
        autoSyncThread.setDatabaseType(databaseType);

        autoSyncThread.start();

        // Started last, once the status clock is set, since it reads the status duration every
        // second.
        timeoutNotifier = new TimeoutNotifier(this);
        timeoutNotifier.start();

    }

    /** Starts synchronization for this <tt>JDODBContext</tt>.  */

    public void startSynchronization() {
         startSynchronizationToServer();
         startSynchronizationFromServer();
    }
    
    /** Starts synchronization to the server for this <tt>JDODBContext</tt>.  */

    public void startSynchronizationToServer() {
        autoSyncThread.setSyncToServer(true);
    }

    /** Starts synchronization from the server for this <tt>JDODBContext</tt>.  */

    public void startSynchronizationFromServer() {
        autoSyncThread.setSyncFromServer(true);
    }

    /** Stops synchronization for this <tt>JDODBContext</tt>.  */

    public void stopSynchronization() {
         stopSynchronizationToServer();
         stopSynchronizationFromServer();
    }

    /** Stops synchronization to the server for this <tt>JDODBContext</tt>.  */

    public void stopSynchronizationToServer() {
        autoSyncThread.setSyncToServer(false);
    }

    /** Stops synchronization from the server for this <tt>JDODBContext</tt>.  */

    public void stopSynchronizationFromServer() {
        autoSyncThread.setSyncFromServer(false);
    }

    protected JDO createNewJDO() throws MappingException {
        // A fresh JDO from the saved settings. The class loader is set so that mapped classes load
        // through this class's loader.
        JDO j = JDOFactory.createJDO(settings, mappingUrls);

        j.setClassLoader(getClass().getClassLoader());
        j.setDatabaseName(dbName);
        return j;
    }

    /**
     * Sets a name that will appear in the <tt>toString()</tt> of this
     * <tt>JDODBContext</tt>.
     */

    public void setPrettyName(String prettyName){
        checkStatus();
        this.prettyName = prettyName;
    }

    /** Enables or disables automatic synchronization to the server. */

    public void setSyncToServer(boolean enabled) {
        autoSyncThread.setSyncToServer(enabled);
    }

    /** Enables or disables automatic synchronization from the server. */

    public void setSyncFromServer(boolean enabled) {
        autoSyncThread.setSyncFromServer(enabled);
    }

    /* Sets the current status id of the JDODBContext.
       Valid status ids are defined in the JDODBContext class.
       @see wits.core.common.castor.JDODBContext */

    protected void setCurrentStatus(int statusID) {
        // Setting the current status again does nothing: no event is fired and the duration clock
        // is not reset.
        boolean different = statusID != currentStatus;

        // Once DESTROYED, any other status throws; setting DESTROYED again is a no-op.
        if(different && currentStatus == DESTROYED)
            throw new RuntimeException("Attempt to set status after being destroyed.");
        if(different && debug)
            debugMessage("DBContext State Changed: " + stateStrs[statusID]);

        if(different){
            // Listeners run before the new status is stored, so a listener handling DESTROYED can
            // still call checked methods such as removeJDODBContextListener. Swapping these lines
            // would make JDODBConnection.destroy throw.
            fireJDODBContextStateChange(statusID);
            currentStatus = statusID;
            // The clock restarts after the listeners return, so their run time is not counted in
            // the new status duration.
            updateTimeOfLastStatusChange();
        }
    }

    /**
     * Adds a JDODBContextListener.
     */

    public void addJDODBContextListener(JDODBContextListener l){
        checkStatus();
        stateListeners.add(l);
    }

    /**
     * Removes a JDODBContextListener.
     */

    public boolean removeJDODBContextListener(JDODBContextListener l){
        checkStatus();
        return stateListeners.remove(l);
    }

    protected void fireJDODBContextStateChange(int id){
        // Each listener gets only the callback for the new id.
        EventListener[] listeners = stateListeners.getListenerList();

        for(int i = 0; i < listeners.length; i++){
            if(id == CONNECTED_NOSYNC)
                ((JDODBContextListener)listeners[i]).jdoDBContextConnectedNoSync();
            if(id == CONNECTED_SYNC)
                ((JDODBContextListener)listeners[i]).jdoDBContextConnectedSync();
            if(id == DISCONNECTED_NOSYNC)
                ((JDODBContextListener)listeners[i]).jdoDBContextDisconnectedNoSync();
            if(id == DESTROYED)
                ((JDODBContextListener)listeners[i]).jdoDBContextDestroyed();
        }
    }

    /**
     * Does not change the status itself; the status becomes DESTROYED only through destroyFinal.
     */
    public void destroy(boolean finalize) {
        autoSyncThread.destroy(false);
        if(finalize) {
            autoSyncThread.destroy(true);
        }
    }

    protected void destroyFinal() {
        // Status first, so listeners are told while the context is still registered. After this,
        // every checked method throws.
        setCurrentStatus(DESTROYED);
        JDOContentManager.unregisterDBContext(this);
        timeoutNotifier.destroy();
    }

    /**
     * Returns the name that appears in the <tt>toString()</tt> of this context.
     */

    public String getPrettyName(){
        checkStatus();
        return prettyName;
    }

    public JDODBConnection getNewConnection() throws DatabaseNotFoundException, PersistenceException {
        checkStatus();
        // Each connection gets its own Database but shares this context's registry. It is
        // registered as a listener so that it is destroyed with the context.
        Database db = myJDO.getDatabase();
        JDODBConnection conn = new JDODBConnection(this, registry, db);
        addJDODBContextListener(conn);
        return conn;
    }

    protected Database getNewDatabase() throws DatabaseNotFoundException, PersistenceException {
        Database db = myJDO.getDatabase();
        // Unlike getNewConnection, this Database has auto-store enabled.
        db.setAutoStore(true);
        return db;
    }

    public boolean getSyncToServer() {
        return autoSyncThread.getSyncToServer();
    }

    public boolean getSyncFromServer() {
        return autoSyncThread.getSyncFromServer();
    }

    protected JDOAutoSyncThread getJDOAutoSyncThread() {
        checkStatus();
        return autoSyncThread;
    }
    
    /** Returns the current status of this JDODBContext.  */

    public int getCurrentStatus() {
        // Not checked, so the status can still be read after destruction.
        return currentStatus;
    }

    /** Returns the amount of time this <tt>JDODBContext</tt> has been in its current status.  */

    public long getDurationOfCurrentStatus(){
        return System.currentTimeMillis() - timeOfLastStatusChange;
    }

    public String toString() {
        return "JDODBContext: " + prettyName;
    }

    public boolean equals(Object o){
        if(!(o instanceof JDODBContext))
            return false;
        JDODBContext context = (JDODBContext)o;
        if(context == this)
            return true;
        // Only the keys of this context are compared. Keys present only in the other are ignored,
        // so the result can depend on argument order.
        for(Iterator i = settings.keySet().iterator(); i.hasNext();){
            Object key = i.next();
            Object val = settings.get(key);
            if(!val.equals(context.settings.get(key)))
                return false;
        }
        return true;
    }

    /** Adds a listener to be notified if the given status has been set for the given amount of time.
        @param listener Then listener to notify of the status change.
        @state The status to be listened for.
        @timeout The duration (in milliseconds) to be in the given state before notifying the listener.  Values should be equal to or greater than 1000.
    */

    public void addTimeoutListener(JDODBContextListener listener, int state, int timeout){
        // The notifier polls once per second and fires while the duration lies in [timeout,
        // timeout + 1000) ms. With timeout 5000, that is the poll that sees 5000 to 5999, so
        // normally there is one call per stay in the state.
        timeoutNotifier.addListener(listener, state, timeout);
    }
    
    /** Removes all timeout listeners present with the given status/duration. */

    public void removeTimeoutListener(JDODBContextListener listener, int state, int timeout){
        timeoutNotifier.removeListener(listener, state, timeout);
    }
    /** Removes all timeout listeners present with the <tt>JDODBContextListener</tt>. */

    public void removeTimeoutListener(JDODBContextListener listener){
        timeoutNotifier.removeListener(listener);
    }

    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Cannot clone a JDODBContext, sorry.");
    }

    protected final void checkStatus(){
        if(currentStatus == DESTROYED)
            throw new RuntimeException("DBContexts cannot be used after being destroyed.");
    }

    private void updateTimeOfLastStatusChange(){
        timeOfLastStatusChange = System.currentTimeMillis();
    }

    /**
     * Polls the context once per sleepTime and calls the listeners whose state has lasted their
     * timeout. The three Vectors are parallel: index i in each describes one registration.
     */
    private static class TimeoutNotifier extends Thread {
        
        private final JDODBContext context;
        
        public TimeoutNotifier(JDODBContext context){
            this.context = context;
            running = true;
            // Also the width of the firing window in notifyListeners.
            sleepTime = 1000;//@@Hard-coded constant
            running = true;
            listeners = new Vector();
            listenerStates = new Vector();
            listenerTimeouts = new Vector();
        }
        
        public void run() {
            while(running){
                long startTime = System.currentTimeMillis();
                notifyListeners();
                long endTime = System.currentTimeMillis();
                // Subtracts the time spent notifying to keep a steady period. 200 ms of work gives
                // 800 ms of sleep; 1000 ms or more gives none.
                long effectiveTime = sleepTime - (endTime - startTime);

                try{
                    if(effectiveTime > 0)
                        sleep(effectiveTime);
                }catch(Exception e){}
            }
        }
        
        private synchronized void notifyListeners(){
            // Read once per poll, so every listener is judged against the same snapshot.
            int currentStatus = context.getCurrentStatus();
            long duration = context.getDurationOfCurrentStatus();
            
            for(int i = 0; i < listeners.size(); i++){
                // Notify the listener when it is between the appropriate timeout times and in the appropriate state.
                long listenerTimeout = ((Long)listenerTimeouts.get(i)).longValue();
                // A poll delayed past the window misses it, and that listener is not called for
                // this stay.
                if( listenerTimeout <= duration &&
                    duration < listenerTimeout + sleepTime &&
                    currentStatus == ((Integer)listenerStates.get(i)).intValue()) {
                    JDODBContextListener listener = (JDODBContextListener)listeners.get(i);
                    if(context.debug){
                        context.debugMessage("Notifying listener: " + listener + " Status: " + context.stateStrs[currentStatus]);
                        context.debugMessage("Timeout: " + listenerTimeout + " Duration: " + duration + " Duration+:" + (duration + sleepTime));
                    }
                    listener.timeoutReached(currentStatus, listenerTimeout);
                }
            }
        }

        public synchronized void addListener(JDODBContextListener listener, int state, long timeout){
            if(context.debug)
                context.debugMessage("Adding timeout listener: " + listener.toString());
            listeners.add(listener);
            // Duplicates are kept, so an identical registration fires twice.
            listenerStates.add(new Integer(state));
            listenerTimeouts.add(new Long(timeout));
        }

        public synchronized void removeListener(JDODBContextListener listener, int state, long timeout){
            if(context.debug)
                context.debugMessage("Removing timeout listener: " + listener.toString());
            for(int i = 0; i < listeners.size(); i++){
                // Matches on state and timeout only, so the entries of every listener with that
                // pair are removed. The listener argument serves only the debug message.
                if(((Long)listenerTimeouts.get(i)).longValue() == timeout &&
                   state == ((Integer)listenerStates.get(i)).intValue()){
                    listeners.remove(i);
                    listenerStates.remove(i);
                    listenerTimeouts.remove(i);
                    // Steps back because removal shifts the next entry into index i.
                    i--;
                }
            }
        }

        public synchronized void removeListener(JDODBContextListener listener){
            if(context.debug)
                context.debugMessage("Removing timeout listener: " + listener.toString());
            int i = 0;
            // Repeats until no entry for the listener is left, removing all its registrations.
            while(i != -1){
                i = listeners.lastIndexOf(listener);
                if(i != -1){
                    listeners.remove(i);
                    listenerStates.remove(i);
                    listenerTimeouts.remove(i);
                }
            }
        }

        public void stateChange(int newState){
        }
        
        public void destroy() {
            running = false;
        }
        
        private volatile boolean running;
        private List listeners;
        private List listenerStates;
        private List listenerTimeouts;
        private long sleepTime;
    }

  
    public void showDebugInfo(){
        debugMessage(this + ":");
        for(Iterator keys = settings.keySet().iterator(); keys.hasNext();){
            Object key = keys.next();
            Object val = settings.get(key);
            debugMessage("  (" + key + "," + val + ")");
        }
    }
  
    private void debugMessage(String s){
        if(debug)
            Trace.debug(prettyName + ": " + s);
    }
  
    //Settings used to link the DB Context to the remote connection.
    protected JDO myJDO;

    //Registry of all local Content
    protected JDOContentRegistry registry;
  
    protected String prettyName;
  
    protected Map settings;
    protected String dbName;
    protected String[] mappingUrls;

    protected JDOAutoSyncThread autoSyncThread;

    /**
     * Starts at DISCONNECTED_NOSYNC, so the constructor's first setCurrentStatus always counts as
     * a change.
     */
    protected int currentStatus = DISCONNECTED_NOSYNC;
    /**
     * The index is the status id; entry 0 matches no status.
     */
    protected String[] stateStrs = {"N/A ???", "CONNECTED_NOSYNC", "CONNECTED_SYNC", "DISCONNECTED_NOSYNC", "DESTROYED"};
    protected EventListenerList stateListeners = new EventListenerList();

    /**
     * Zero until the constructor sets the first status.
     */
    protected long timeOfLastStatusChange = 0;
    protected TimeoutNotifier timeoutNotifier = null;

    /**
     * Class names handed to the auto-sync thread as a list.
     */
    protected String[] autoSyncClasses = {"wits.core.uplink.wuml.ext.JTarget",
                                          "wits.core.uplink.wuml.ext.JFeature",
                                          "wits.core.uplink.wuml.ext.JFeatures",
                                          "wits.core.uplink.wuml.gen.Image",
                                          "wits.core.uplink.wuml.ext.JNormal",
                                          "wits.core.uplink.wuml.gen.Origin",
                                          "wits.core.uplink.wuml.ext.JPosition",
                                          "wits.core.uplink.wuml.ext.JDirection"};

    /** The JDODBContext is currently connected to the database server.  No synchronization is being done. */

    public static final int CONNECTED_NOSYNC = 1;

    /** The JDODBContext is currently connected to the database server.  Synchronization is enabled and synchronization threads are running in the background. */

    public static final int CONNECTED_SYNC = 2;
    
    /** The JDODBContext is currently disconnected from the server. */

    public static final int DISCONNECTED_NOSYNC = 3;

    /** The JDODBContext has been destroyed and can no longer be used.  */

    public static final int DESTROYED = 4;

    /** Set to true for debugging information. */

    protected boolean debug = false;
}
