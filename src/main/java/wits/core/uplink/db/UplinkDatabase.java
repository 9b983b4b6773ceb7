package wits.core.uplink.db;

import java.io.File;
import java.sql.SQLException;
import java.util.NoSuchElementException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.exolab.castor.jdo.DatabaseNotFoundException;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;

import wits.core.common.castor.JDOAutoSyncThread;
import wits.core.common.castor.JDOContentManager;
import wits.core.common.castor.JDODBConnection;
import wits.core.common.castor.JDODBContext;
import wits.core.common.castor.JDODBContextListener;
import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.debug.Trace;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JSettingMap;

/**
 * Implements a JDODBContext for a specific database to be used by any
 * uplink MDI.
 */
public abstract class UplinkDatabase extends Database {
    // CVS ID for WITS
    static private final String cvsid =
        "$Id: UplinkDatabase.java,v 1.42 2003/11/05 03:45:41 devuser Exp $";

    /**
     * Type ids 200 to 203 also tag the file filters below and must not collide with other filter
     * type ids.
     */
    public static final int WUML_TYPE = 200;
    public static final WITSFileFilter WUML_FILTER =
	new WITSFileFilter.ExtensionFilter("WUML Plans", ".wuml", UplinkDatabase.WUML_TYPE);
    public static final String WUML_MAPPING_RESOURCE =
	"/wits/core/uplink/wuml/WUMLMapping.xml";
    
    public static final int RML_TYPE = 201;
    public static final WITSFileFilter RML_FILTER =
	new WITSFileFilter.ExtensionFilter("RML Plans", ".rml", UplinkDatabase.RML_TYPE);
    public static final String RML_MAPPING_RESOURCE =
	"/wits/core/uplink/wuml/RMLMapping.xml";

    public static final int ADML_TYPE = 202;
    public static final WITSFileFilter ADML_FILTER =
	new WITSFileFilter.ExtensionFilter("ADML Activity Dictionaries", ".adml", UplinkDatabase.ADML_TYPE);
    public static final String ADML_MAPPING_RESOURCE =
	"/wits/core/uplink/adml/ADMLMapping.xml";

    public static final int WSML_TYPE = 203;
    public static final WITSFileFilter WSML_FILTER=
	new WITSFileFilter.ExtensionFilter("WSML Session Files", ".wsml", UplinkDatabase.WSML_TYPE);
    public static final String WSML_MAPPING_RESOURCE =
	"/wits/core/uplink/wsml/WSMLMapping.xml";
    
    // Accepts directories and RML plans, so ISDIR OR RML
    public static final WITSFileFilter PLANTREE_FILTER =
	Database.ISDIR_FILTER.or(UplinkDatabase.RML_FILTER);
    
    /**
     * Created lazily by instantiateDBContexts; null until first requested.
     */
    private JDODBContext localDBContext;
    /**
     * May stay null when the shared database is disabled or unreachable; callers then get the
     * local context.
     */
    private JDODBContext sharedDBContext;

    // Cached class lookups used when loading the mappings
    static Class wumlClass;
    static Class admlClass;
    static Class wsmlClass;
    static Class jsettingMapClass;

    /**
     * Returns the local (HSQL) JDODBContext.  It will be created
     * if necessary.
     */
    public JDODBContext getLocalJDODBContext() {
        if (localDBContext == null) {
            instantiateDBContexts(true);
        }
        // Fails when connectToHSQL logged an error instead of creating the context.
        Trace.assertTrue(localDBContext != null);
        return localDBContext;
    }

    /**
     * Get the default JDODBContext for this type of database
     */
    public JDODBContext getJDODBContext() {
        // Made once: the shared context, or the local one that stands in for it when the shared
        // database is off or can't be reached, so the user is told of a failure once.
        if (sharedDBContext == null && localDBContext == null) {
            instantiateDBContexts(false);
        }

        // Return the shared MySQL context if possible (status 4 means
        // destroyed) or fallback to the local HSQL Context
        if (sharedDBContext == null ||
            sharedDBContext.getCurrentStatus() == 4) {
            return getLocalJDODBContext();
        } else {
            return sharedDBContext;
        }
    }

    /**
     * In Uplink, this JDODBContext is local to a particular instance of WITS
     */
    public void updateSessionsFile(String sessionsFile) {
        // nothing to be done
    }

    
    /**
     * Common initialization routine
     */
    protected void populateTypeToMapping() {
        // Class lookups are cached in static fields, so each class is resolved once per JVM and
        // shared by every instance.
        if (wumlClass == null) {
            wumlClass = loadClass("wits.core.uplink.wuml.ext.JWUML");
        }
        // typeToMapping is keyed by the boxed *_TYPE constants, so those ids must stay distinct.
        typeToMapping.put (new Integer(RML_TYPE),
                           Content.loadMappingSafely(wumlClass,
                                             RML_MAPPING_RESOURCE));
    
        if (wumlClass == null) {
            wumlClass = loadClass("wits.core.uplink.wuml.ext.JWUML");
        }
        typeToMapping.put (new Integer(WUML_TYPE),
                           Content.loadMappingSafely(wumlClass, 
                                             WUML_MAPPING_RESOURCE));
        
        if (admlClass == null) {
            admlClass = loadClass("wits.core.uplink.adml.ext.JADML");
        }
        typeToMapping.put( new Integer(ADML_TYPE),
                           Content.loadMappingSafely(admlClass,
                                             ADML_MAPPING_RESOURCE));

        // WSML Mapping
        if (wsmlClass == null) {
            wsmlClass = loadClass("wits.core.uplink.wsml.gen.WSML");
        }
        // The WSML mapping gets the JSettingMap utility mapping added before it is stored, because
        // session files hold settings maps.
        Mapping map = Content.loadMappingSafely(wsmlClass, WSML_MAPPING_RESOURCE);

        // Need to also add JSettingMap for WSML files
        if (jsettingMapClass == null) {
            jsettingMapClass = loadClass("wits.core.common.xmlutil.JSettingMap");
        }
        Content.addToMappingSafely(map, jsettingMapClass, "/wits/core/common/xmlutil/UtilMapping.xml");
            
        typeToMapping.put( new Integer(WSML_TYPE),
                           map);
    }

    //
    // ------------------------------------------------------------------
    // Helper methods used by getJDODBContext() and getLocalJDODBContext()
    // ------------------------------------------------------------------
    
    /**
     * Find the name of the JDODBContext that we are going to create.
     * It is built from the mission type and mission instance, lowercased,
     * with '/' replaced by '-' and "-uplink" appended.
     */
    public String getDatabaseName() {
        // The preferences are re-read on every call.
        JSettingMap currentSettings = WITSPreferences.getPreferences();
        // Example: missionType "MER" and missionInstance "Ops/A" give "mer-ops-a-uplink". The
        // shared and local contexts append "-shared" and "-local".
        String instanceName = new StringBuffer(
                               currentSettings.getString("missionType").toLowerCase())
            .append("-").append(currentSettings.getString("missionInstance").replace('/', '-').toLowerCase())
            .append("-uplink")
            .toString();
        return instanceName;
    }
    
    private void instantiateDBContexts(boolean useHSQL) {
        // Is MySQL enabled in the settings?  If so we will try to connect to it
        boolean sharedDBEnabled = true;
        try {
            JSettingMap settings = WITSSettings.getSettings();
            sharedDBEnabled = settings.getBoolean("useSharedDatabase");
        } catch (NoSuchElementException nsee) {
        }        
        
        if (sharedDBEnabled && !useHSQL) {
            boolean attemptSucceeded = connectToMySQL();
            
            // On failure the user is always told. If the shared context was never created (for
            // example a missing login setting), no local context is made here; getJDODBContext
            // then builds it through getLocalJDODBContext.
            if (!attemptSucceeded) {
                // Destroy failed SharedDBContext, if it was created
                if (sharedDBContext != null) {
                    sharedDBContext.destroy(false);
                    sharedDBContext = null;
                    // Fallback to HSQL
                    connectToHSQL();
                }
                // Notify user about this fact
                informUserAboutLocalDatabase();
            }
        } else {
            // Create HSQL JDODBContext
            connectToHSQL();
        }        
    }

    private boolean connectToMySQL() {

        JSettingMap currentSettings = WITSSettings.getSettings();

        // Mapping used for the content database
        String[] mappingFiles = new String [] {
            UplinkDatabase.RML_MAPPING_RESOURCE,
            "/wits/core/common/castor/TimestampKeeper.xml"
        };

        // Set the instance name of the database for MySQL
        String currentInstanceName = getDatabaseName() + "-shared";
        
	// Attempt to create a JDODBContext
        
        String login;
        // Each required setting is checked before any context is created, so these early returns
        // leave sharedDBContext null.
        try {
            login = currentSettings.getString("databaseLogin");
        } catch (NoSuchElementException nsee) {
            Trace.warning("No databaseLogin settings in WITS settings file.");
            return false;
        }
        
        String password;
        try {
            password = currentSettings.getString("databasePassword");
        } catch (NoSuchElementException nsee) {
            Trace.warning("No databasePassword setting in WITS settings file.");
            return false;
        }
        
        String databaseHost;
        try {
            databaseHost = currentSettings.getString("databaseHost");
        } catch (NoSuchElementException nsee) {
            Trace.warning("No databaseHost setting in WITS settings file.");
            return false;
        }
        // Example: host "dbhost" gives "dbhost/mer-ops-a-uplink-shared".
        String databaseURL = new StringBuffer().append(databaseHost).append("/").append(currentInstanceName).toString();
        Trace.debug("Database URL: " + databaseURL);
        
        try {
            sharedDBContext = JDOContentManager.createJDODBContextForMySQL(
                currentInstanceName, 
                databaseURL,
                login,
                password,
                mappingFiles,
                false);        
    
            sharedDBContext.setPrettyName("Shared database " + currentInstanceName);
            
            // Ensure tables are in place
            createDatabaseTables(sharedDBContext);

            // Activity Collaboration!
            sharedDBContext.startSynchronization();
        } catch (MappingException me) {
            Trace.warning(me, "Mapping error trying to connect to MySQL");
            // The context may or may not exist, depending on whether the failure came from
            // creation or from the later steps.
            if (sharedDBContext != null) {
                sharedDBContext.showDebugInfo();
            }
            return false;
        } catch (DatabaseNotFoundException dnfe) {
            Trace.warning(dnfe, "Database not found error connecting to MySQL");
            if (sharedDBContext != null) {
                sharedDBContext.showDebugInfo();
            }
            return false;
        } catch (PersistenceException pe) {
            Trace.warning(pe, "Exception trying to connect to MySQL");
            if (sharedDBContext != null) {
                sharedDBContext.showDebugInfo();
            }
            return false;
        } catch (SQLException sqle) {
            Trace.warning(sqle, "Exception trying to query within MySQL");
            if (sharedDBContext != null) {
                sharedDBContext.showDebugInfo();
            }
            return false;
        }
        // Create a thread that communicates with user about connectivity issues
        new DatabaseStatusDialogManager(this, sharedDBContext).start();        
        
        // Successful connection
        return true;
    }

    private void connectToHSQL() {
        // Mapping used for the content database
        String[] mappingFiles = new String [] {
            UplinkDatabase.RML_MAPPING_RESOURCE,
            "/wits/core/common/castor/TimestampKeeper.xml"
        };

        // Set the instance name of the database for HSQL
        String localInstanceName = getDatabaseName() + "-local";

	// Attempt to create a JDODBContext
        // Hard-code login and password now
        String TARGET_DB_LOGIN = "sa";
        // The local store uses the fixed default "sa" account with this password.
        String TARGET_DB_PASSWORD = "";
        // Example: with user.home "/home/op" this gives "/home/op/.wits-db/mer-a-uplink-local".
        String localInstancePath = new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append(".wits-db").append(File.separator).append(localInstanceName).toString();

        // Instantiate!
        try {
            localDBContext = JDOContentManager.createJDODBContextForHSQL(
                localInstanceName, 
                localInstancePath,
                TARGET_DB_LOGIN,
                TARGET_DB_PASSWORD,
                mappingFiles,
                false);        
        
            localDBContext.setPrettyName("Local database " + localInstanceName);
            // Ensure tables are in place
            createDatabaseTables(localDBContext);

            localDBContext.startSynchronization();
        } catch (MappingException me) {
            Trace.error(me, "Mapping error trying to connect to " +
                        " Local Target Database (HSQL)");
        } catch (DatabaseNotFoundException dnfe) {
            Trace.error(dnfe, "Database not found error connecting to " + 
                        " Local Target Database (HSQL)");
        } catch (PersistenceException pe) {
            // A corrupted local store ends the application through the panic dialog. Every other
            // failure is only logged, which leaves localDBContext null and trips the assertion in
            // getLocalJDODBContext.
            if (!JDOAutoSyncThread.isExceptionStringHSQLCorruption(pe.getMessage())) {
                Trace.error(pe, "Exception trying to connect to" +
                            " Local Target Database (HSQL)");
            } else {
                JDOAutoSyncThread.showHSQLCorruptionPanicDialogAndExit();
            }
        } catch (SQLException sqle) {
            Trace.error(sqle, "Exception trying to query within " +
                        " Local Target Database (HSQL)");
            
        }    
    }

    /**
     * Create the necessary tables for JDOConnections to access once
     * they are obtained.
     */
    private void createDatabaseTables(JDODBContext context) throws SQLException, PersistenceException, DatabaseNotFoundException {
	// The RML table acts as the marker for the whole schema: if creating it fails, all tables are
	// assumed present and nothing else is created. It must stay the first CREATE, and any new
	// table must be added after it.
	JDODBConnection conn = context.getNewConnection();
                
	try {
	    // RML Content Object Table
	    conn.getJSQLQuery("CREATE TABLE RML (id varchar(20), version varchar(20), sol1Midnight varchar(20), spacecraftId integer, jdoInternalTimestamp timestamp)").execute();
	} catch (SQLException se) {
	    // Any SQLException here is read as "already exists", whatever its cause. Failures on the
	    // later CREATE statements are not caught and reach the caller.
	    return;  // Table already exists
	}
	
	// Features table (used for many-to-many)
	conn.getJSQLQuery("CREATE TABLE Features (id varchar(80),jdoInternalTimestamp timestamp, sessionId varchar(20))").execute();

	// Feature Table
	conn.getJSQLQuery("CREATE TABLE Feature (id varchar(80), name varchar(20), custodian varchar(20), notes varchar(255), creationDate varchar(20), timeIndex varchar(20), source varchar(20), motionCounter varchar(20), frame varchar(20),jdoInternalTimestamp timestamp, parentContent varchar(80), position varchar(80), direction varchar(80), image varchar(80))").execute();
	
	// Target Table
	conn.getJSQLQuery("CREATE TABLE Target (id varchar(80), name varchar(20), custodian varchar(20), notes varchar(255), creationDate varchar(20), source varchar(20), timeIndex varchar(20), motionCounter varchar(20), frame varchar(20), parentContent varchar(80), jdoInternalTimestamp timestamp, position varchar(80), direction varchar(80), image varchar(80))").execute();

	// Position Table
	conn.getJSQLQuery("CREATE TABLE Position (id varchar(80),x double, y double, z double, normal varchar(80), jdoInternalTimestamp timestamp, parentContent varchar(80))").execute();

	// Direction Table
	conn.getJSQLQuery("CREATE TABLE Direction (id varchar(80), azimuth double, elevation double, range double, origin varchar (80), jdoInternalTimestamp timestamp, parentContent varchar(80))").execute();
	
	// Origin Table
	conn.getJSQLQuery("CREATE TABLE Origin (id varchar(80),x double, y double, z double, jdoInternalTimestamp timestamp, parentContent varchar(80))").execute();


	// Image Table
	conn.getJSQLQuery("CREATE TABLE Image (id varchar(80), name varchar(80), i integer, j integer, jdoInternalTimestamp timestamp, parentContent varchar(80))").execute();

	// Normal Table
	conn.getJSQLQuery("CREATE TABLE Normal (id varchar(80),x double, y double, z double, jdoInternalTimestamp timestamp, parentContent varchar(80))").execute();
        
    }

    /**
     * Let the user know that they are not using the shared database
     */
    private void informUserAboutLocalDatabase() {
        // The dialog from createDialog is modal, so show() blocks the calling thread until the
        // user dismisses it.
        JDialog localDatabaseDialog = new JOptionPane(
            WITSResourceBundle.getMessage(
                "uplinkdatabase.databaseerror",
                "SAP could not locate a database for collaboration with other users.  You will now be using a local database." +
                "Use of a single local database in mutliple instances of SAP on the same account will cause database corruption."),
            JOptionPane.INFORMATION_MESSAGE)
            .createDialog(new JFrame(), WITSResourceBundle.getLabel("uplinkdatabase.activitycollaborationerror","Activity collaboration error"));
        DisplayMetrics.centerWindowOnScreen(localDatabaseDialog, 
                                            0);
        localDatabaseDialog.show();
    }

    /**
     * Static inner class to handle showing messages to user about
     * state of database connectivity.  Wakes up every second and
     * checks whether the connection status reported by the timeout
     * listeners has changed.  If the connection is lost, lets the user
     * know that they should not edit features/targets until they are
     * notified that the database connection has been restored.
     */
    private static class DatabaseStatusDialogManager extends Thread implements JDODBContextListener {
        /**
         * Sole listener target; the thread keeps no other state about the database.
         */
        private JDODBContext theContext;
        private boolean running;
        private final static int ONLINE = 1;
        private final static int OFFLINE = 2;
        private int status;
        private final UplinkDatabase owner;
        
        /**
         * Timeout types 1 and 3 mark the connection offline and type 2 marks it online; see
         * timeoutReached.
         */
        public DatabaseStatusDialogManager(UplinkDatabase owner, JDODBContext context) {
            this.owner = owner;
            // Starting ONLINE means the first dialog a user can see is the offline one.
            this.status = ONLINE;
            this.theContext = context;
            // Register the following listeners
            context.addTimeoutListener(this, 2,
                                       10 * 1000);
            context.addTimeoutListener(this, 1,
                                       30 * 1000);
            context.addTimeoutListener(this, 3,
                                       10 * 1000);
        }

        public void run() {
            this.running = true;
            int displayedStatus = status;
            // Status is sampled once a second and a dialog is shown only on a change. A flip that
            // reverts within one interval shows nothing.
            while (running) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // squelch
                }
                if (status != displayedStatus) {
                    displayedStatus = status;
                    if (status == OFFLINE) {
                        showOfflineDialog();
                    } else {
                        showOnlineDialog();
                    }
                }
            }
        }

        public void jdoDBContextConnectedNoSync() {
            // Nothing to do
        }

        public void jdoDBContextConnectedSync() {
            // Nothing to do
        }

        public void jdoDBContextDisconnectedNoSync() {
            // Nothing to do
        }

        /**
         * The only way the polling loop ends.
         */
        public void jdoDBContextDestroyed() {
            this.running = false;
        }
        
        /**
         * Called when a timeout occurs for an operation on this database
         * connection.
         *
         * @param timeoutType the type of operation that timed-out
         * @param timeout the length of the timeout specified on the
         * timeout listener
         */
        public void timeoutReached(int timeoutType, long timeout) {
            // Any type other than 1 or 3 counts as online.
            if (timeoutType == 1 ||
                timeoutType == 3) {
                setStatus(OFFLINE);
            } else {
                setStatus(ONLINE);
            }
        }

        private void setStatus(int newStatus) {
            this.status = newStatus;
        }

        private void showOnlineDialog() {
            JOptionPane.showMessageDialog(null,
                                          "The connection to the SAP database" +
                                          " has been re-established.\n" +
                                          "Your local changes are " +
                                          " being synchronized.  Be aware that\n" + 
                                          "others may have modified your targets/features during the \n" + 
                                          "disconnection period.",
                                          "Shared Database Reconnected",
                                          JOptionPane.PLAIN_MESSAGE);
        }


        private void showOfflineDialog() {
            JOptionPane.showMessageDialog(null,
                                          "The connection to the SAP database"
                                          + " has been lost. \n" +
                                          "The connection should be restored within a few minutes.\n" +
                                          "Do not create or edit any features or targets until you\n" +
                                              "are notified that the database connection "
                                              + " has been restored.",
                                          "Shared Database Disconnected",
                                          JOptionPane.ERROR_MESSAGE);
        }

        public String toString() {
            return "DatabaseStatusDialogManager listener thread";
        }
    }

    /**
     * Turns a missing class into an Error, so catch blocks that handle only exceptions do not stop
     * it.
     */
    static Class loadClass (String s) {

	try {
	    return Class.forName (s);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
