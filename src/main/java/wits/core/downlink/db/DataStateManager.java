package wits.core.downlink.db;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.exolab.castor.mapping.Mapping;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.debug.Trace;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JDownlinkContentCollection;
import wits.core.downlink.tocml.JTOCEntry;
import wits.core.downlink.tocml.JTOCML;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.ImageContent;

/**
 *   This class is responsible for the creation of data state files.
 */
public class DataStateManager
{
    /**
     *  Keeps track of the CVS revision number.
     */

    private final static String cvsid =
        "$Id: DataStateManager.java,v 1.41 2003/11/07 01:23:30 devuser Exp $";

    /**
     * Protected constructor added to prevent instantiation
     * from other classes.
     */
    protected DataStateManager()
    {
        // get database and some objects
        DownlinkDatabase database =
            Mission.getMission().getDownlinkDatabase();

        // This mapping is attached to every MissionState in createMissionStateFile before it is
        // marshalled.
        m_msmlMapping = Database.getMappingForFileType(Database.MSML_TYPE);
        m_wdmlMapping = database.getWDMLMapping();
        m_tocMapping = JTOCML.getTOCMLMapping();

        // initialize object tables
        m_missionStatesForEDRs = new Hashtable();
        // Both tables live as long as the singleton and are never cleared, so entries accumulate
        // across createDataState calls.
        m_tocmlTable = new Hashtable();
    }

    /**
     * Singleton accessor method.
     */
    public static DataStateManager getInstance()
    {
        // The first call builds the instance. The constructor casts the mission's downlink
        // database to DownlinkDatabase, so the mission must already be set up with that type.
        if (m_instance == null)
        {
            m_instance = new DataStateManager();
        }
        return m_instance;
    }

    /**
     *  Returns a MissionState object for an EDR after createDataState()
     *    has been called.
     *
     *  @return The MissionState object for the EDR (null if not found)
     */
    public JMissionState getMissionStateForEDRDBFile(JDBFile importedMSMLDBFile)
    {
        // find MSML from table
        JMissionState missionState = (JMissionState)
            m_missionStatesForEDRs.get(importedMSMLDBFile);

        // Lookups go by the JDBFile key's equals and hashCode. The file passed in must therefore
        // be one that createDataState registered in its first loop, or the assertion fires.
        Trace.assertTrue(missionState != null, "MissionState is null");

        return missionState;
    }

    // static object
    private static final ContentObserver TEMP_CONTENT_OBSERVER =
        new ContentObserverAdapter();

    /**
     * Returns a content observer that does nothing.
     * All DataStateManager contents will be marshalled
     * with this observer.
     */
    public static ContentObserver getMissionStateContentObserver()
    {
        // A single shared instance is attached for each marshal and removed afterwards. Several
        // marshal sites assert that it is the only observer attached.
        return TEMP_CONTENT_OBSERVER;
    }

    /**
     * Creates data state files given an absolute path to a EDR
     * directory or a single EDR.
     */
    public synchronized void createDataState(JDBFile importedEDRDBFile)
    {
        // create database directories if needed
        createDatabaseIndexDirectories();

        // The mission instance is retrieved
        Mission mission = Mission.getMission();

        // get the list of dbfiles for the EDRs
        Vector dbFilesForEDRs =
            mission.getDownlinkDatabase().getDBFilesForEDRs(importedEDRDBFile);
        // Printed unconditionally, unlike the timing lines.
        System.out.println("Found " + dbFilesForEDRs.size() + " EDR files.");

        // sort the dbfiles
        Collections.sort(dbFilesForEDRs);

        // iterate through dbFiles for EDRs
        for (int i=0; i<dbFilesForEDRs.size(); i++)
        {
            // start the one-millisecond timer for MSML creation performance
            long startTime = System.currentTimeMillis();

            // get current edr DBFile, importedMSMLDBFile, from Vector
            JDBFile importedMSMLDBFile = (JDBFile) dbFilesForEDRs.get(i);

            // create MissionState
            JMissionState missionState =
                mission.getDownlinkDatabase().importMissionState(importedMSMLDBFile);

            // stop the timer
            int duration = (int)
                (System.currentTimeMillis() - startTime);

            // output diagnostic information
            if (m_printPerformanceInfo)
            {
                // Durations are wall-clock milliseconds, cast to int.
                System.out.println("Time to create MSML: " + duration);
            }

            // update MSML generation performance info
            m_numMSMLCreations++;
            m_durationMSMLCreations += duration;

            // check cache for a mission state with the same acquisition time
            // if found, add to Hashtable correlating dbfile with MissionState
            String time = missionState.getAcquisitionTime();
            // The cache is searched by acquisition time, not by file. When several EDRs share one
            // acquisition time, they all map to the first MissionState seen for that time, and
            // only that first one writes an .msml file. This matches createMissionStateFile, which
            // names the file by acquisition time, so a second state would land on the same path.
            JMissionState cachedMissionState = getMissionStateFromCache(time);
            if (cachedMissionState == null)
            {
                // this is a new file? create a new MSML file
                // start the one-millisecond timer for MSML marshall performance
                startTime = System.currentTimeMillis();

                // write this mission state to disk
                createMissionStateFile(missionState,importedMSMLDBFile);

                // store it for later retrieval
                m_missionStatesForEDRs.put(importedMSMLDBFile, missionState);
                // createMissionStateFile attached and then removed this observer, so it is added
                // again here to leave the stored state with one observer. The cached branch below
                // adds nothing because the shared object already has it.
                missionState.addContentObserver(TEMP_CONTENT_OBSERVER);

                // stop the timer
                duration = (int)
                    (System.currentTimeMillis() - startTime);

                // output diagnostic information
                if (m_printPerformanceInfo)
                {
                    System.out.println("Time to marshal MSML: " + duration);
                }

                // update MSML generation performance info
                m_numMSMLMarshals++;
                m_durationMSMLMarshals += duration;
            }
            else
            {
                // The EDR file is mapped to the shared cached state, so later lookups by this file
                // return that state.
                m_missionStatesForEDRs.put(importedMSMLDBFile, cachedMissionState);
            }
        }

        // iterate through datasets
        // - this will group the dbfiles into sets' vectors
        Vector datasetVectors =
            mission.getDownlinkDatabase().groupEDRsIntoDatasets(dbFilesForEDRs);

        // Each dataset is a Vector of EDR files, and its first file decides the directory, the
        // mission state and the TOC entries.
        Trace.debug("Found " + datasetVectors.size() + " datasets to create.");

        // iterate through datasets and create data state files
        for (int i=0; i<datasetVectors.size(); i++)
        {
            // get the current Vector from the Vector
            Vector datasetVector = (Vector) datasetVectors.get(i);

            // create dataset data state file
            createDataStateFile(datasetVector);
        }

        // iterate through tocml files and marshall them out
        Set dbFiles = m_tocmlTable.keySet();
        // TOC files are written only here, after every dataset has been processed, so each site or
        // sol TOC is written once per call instead of once per product. The table lives on the
        // singleton, so a later call also rewrites the TOCs loaded or created by earlier calls.
        for (Iterator iter = dbFiles.iterator(); iter.hasNext();)
        {
            // find tocml jdbfile in table, and then corresponding jtocml obj
            JDBFile tocmlDBFile = (JDBFile) iter.next();
            JTOCML tocml = (JTOCML) m_tocmlTable.get(tocmlDBFile);

            // A failed write is logged, and the remaining TOC files are still written.
            try
            {
                // write to disk
                tocml.marshalContent(TEMP_CONTENT_OBSERVER,tocmlDBFile,true);
            }
            catch (Exception e)
            {
                Trace.warning(e, "Error writing TOC file");
            }
        }
    }

    /**
     * Printed to stderr before exiting when the command line cannot be used.
     */
    private static final String USAGE =
        "Usage:\n" +
        "  DataStateManager " +
            "relativesourcedir [-missionType missiontype] " +
            "[-missionInstance missioninstance] " +
            "[-dbRoot databaseroot] [-dataRoot datadatabaseroot] \n";

    /**
     * Command-line entry point. The first argument is the relative EDR source path, and "-noIncon"
     * as the second argument skips the sessions-file update.
     */
    public static void main(String args[])
    {
        // this is called from the command line
        //
        // The Preferences class is used to set all necessary
        // properties from the command line options

        // initializing System.out
        System.out.println("<pre>");

        // read preferences & settings
        Exception e = WITSPreferences.init(args);
        // Settings errors are only warned about, and processing continues with default settings.
        WITSSettings.init();
        // A null list means there are no exceptions to report.
        List settingsExceptions = WITSSettings.getLastInitExceptions();
        if (settingsExceptions != null) // exceptions to print out
        {
            Iterator iter = settingsExceptions.iterator();
            while (iter.hasNext())
            {
                Trace.warning("Error reading settings; " +
                              "continuing with default settings: " +
                              ((Exception) iter.next()).getMessage());
            }
        }

        // check errors on command line
        if (e != null || args.length < 1 || args[0] == null)
        {
            // This exits with -1 when preference parsing returned an exception or no source path
            // was given.
            Trace.warning("Error parsing command line.");
            System.err.print(USAGE);
            System.exit(-1);
        }

        // print out configuration
        for (int i = 0; i < JDBFile.NUM_DISPOSITIONS; i++)
        {
            System.out.println(JDBFile.DISPOSITION_NAME[i] + ": " +
                               WITSSettings.getDBRoot(JDBFile.DISPOSITION[i]));
        }
        System.out.println("missionType = " +
            WITSPreferences.getPreferences().getString
            ("missionType"));
        System.out.println("missionInstance = " +
            WITSPreferences.getPreferences().getString
            ("missionInstance"));

        // source EDR location (DATA disposition)
        JDBFile importedEDRDBFile = new JDBFile(args[0], 1);
        // The source path is copied before args[0] is cleared, and the session name below is
        // parsed from this copy.
        String relativeSourcePath = args[0];
        args[0] = null;

        // create data state
        DataStateManager dsm = DataStateManager.getInstance();
        dsm.createDataState(importedEDRDBFile);

        // update session list file unless disabled by command line param
        if (args.length > 1 && args[1] != null
            && args[1].equals("-noIncon"))
        {
            Trace.debug("Option specified to ignore SSW incon files.");
        }
        else
        {
            // update session list file
            String relativeSourceDirTokens[] =
                relativeSourcePath.split(Pattern.quote(File.separator));

            // File.separator is quoted because on Windows "\" is a regex escape and would not
            // split as intended. Index 3 is the fourth path component. For example, "a/b/c/S/x"
            // gives ["a","b","c","S","x"] and selects "S". A leading separator adds an empty first
            // token, so "/a/b/c" gives ["","a","b","c"] and selects "c". Paths with fewer than
            // four components leave the sessions file untouched.
            if (relativeSourceDirTokens != null && relativeSourceDirTokens.length > 3)
            {
                String relativeSessionDirectoryPath =
                    relativeSourceDirTokens[3];

                dsm.updateSessionsFile(relativeSessionDirectoryPath);
            }
        }

        // print performance information
        if (m_printPerformanceInfo)
        {
            // The averages use integer division of millisecond totals and truncate, so 7 ms over 2
            // runs prints 3. Each guard prevents division by zero when a stage never ran. The
            // counters are static, so they total every createDataState call in this process.
            System.out.println("Number of data products processed: " + m_numTOCMLUpdates);
            if (m_numMSMLCreations > 0)
            {
                System.out.println("Average time in MSML creation: " +
                                   m_durationMSMLCreations / m_numMSMLCreations);
            }
            if (m_numMSMLMarshals > 0)
            {
                System.out.println("Average time in MSML marshals: " +
                                   m_durationMSMLMarshals / m_numMSMLMarshals);
            }
            if (m_numImageContentGens > 0)
            {
                System.out.println("Average time in ImageContent creation: " +
                                   m_durationImageContentGens / m_numImageContentGens);
            }
            if (m_numImageContentMarshals > 0)
            {
                System.out.println("Average time in ImageContent marshals: " +
                                   m_durationImageContentMarshals / m_numImageContentMarshals);
            }
            if (m_numDCCUpdates > 0)
            {
                System.out.println("Average time in DCC updates: " +
                                   m_durationDCCUpdates / m_numDCCUpdates);
            }
            if (m_numTOCMLUpdates > 0)
            {
                System.out.println("Average time in TOCML updates: " +
                                   m_durationTOCMLUpdates / m_numTOCMLUpdates);
            }
        }
    }

    /**
     * Protected utility method to create database
     * directories if they don't exist.
     */
    private JDBFile createDatabaseIndexDirectories()
    {
        // downlink directory
        JDBFile downlinkDir = new JDBFile(new File("downlink"));
        // mkdir creates a single level only, so each parent must be created before its child. This
        // is why "downlink" comes before downlink/tocml and downlink/collections, and "common"
        // before common/state.
        File downlinkDirFile = downlinkDir.getAbsoluteFile();
        if (!downlinkDirFile.exists())
            downlinkDirFile.mkdir();

        // downlink/tocml directory
        JDBFile downlinkTOCMLDir = new JDBFile();
        downlinkTOCMLDir.setPath(WITSPreferences.DOWNLINK_TOC_DIR_NAME);
        File downlinkTOCMLDirFile = downlinkTOCMLDir.getAbsoluteFile();
        if (!downlinkTOCMLDirFile.exists())
            downlinkTOCMLDirFile.mkdir();

        // downlink/collections directory
        JDBFile downlinkDCCDir = new JDBFile();
        downlinkDCCDir.setPath(WITSPreferences.DOWNLINK_COLLECTIONS_DIR_NAME);
        File downlinkDCCDirFile = downlinkDCCDir.getAbsoluteFile();
        if (!downlinkDCCDirFile.exists())
            downlinkDCCDirFile.mkdir();

        // common directory
        JDBFile commonDir = new JDBFile();
        commonDir.setPath("common");
        File commonDirFile = commonDir.getAbsoluteFile();
        if (!commonDirFile.exists())
            commonDirFile.mkdir();

        // common/state directory
        JDBFile commonStateDir = new JDBFile();
        commonStateDir.setPath(WITSPreferences.STATE_DIR_NAME);
        File commonStateDirFile = commonStateDir.getAbsoluteFile();
        if (!commonStateDirFile.exists())
            commonStateDirFile.mkdir();

        return downlinkDir;
    }

    // create data state subdirectories:
    //   downlink/sols/sol-n/[instrument/]productID
    private JDBFile createDataStateDirectory(JDBFile importedEDRDBFile)
    {
        // ASSERT: importedEDRDBFile must be a DATA DBFile
        Trace.assertTrue
            (importedEDRDBFile.getDisposition() == 1,
             "EDR DBfile is not DATA disposition");

        importedEDRDBFile.getAbsoluteFile();

        Mission.getMission();

        // starting with 'sols' directory, append correct subdirectory
        JDBFile dataStateSubdirectoryDBFile = new JDBFile();

        // The data state path is built one level at a time, with a mkdir at each step, because
        // mkdir will not create missing parents. For sol 12, instrument X and product ID P, the
        // result is downlink/sols/sol-12/X/P.
        dataStateSubdirectoryDBFile.setPath
        ("downlink" + File.separator + "sols");

        File dataStateSubdirectoryFile =
            dataStateSubdirectoryDBFile.getAbsoluteFile();
        if (!dataStateSubdirectoryFile.exists())
        {
            dataStateSubdirectoryFile.mkdir();
        }

        // add sol directory
        String solName = "sol-" +
            getMissionStateForEDRDBFile(importedEDRDBFile).getSol();
        dataStateSubdirectoryDBFile.setPath(
            dataStateSubdirectoryDBFile.getPath() + File.separator + solName);
        // This must exist before the instrument or product directory can be created beneath it.
        dataStateSubdirectoryFile = dataStateSubdirectoryDBFile.getAbsoluteFile();
        if (!dataStateSubdirectoryFile.exists())
        {
            dataStateSubdirectoryFile.mkdir();
        }

        // add instrument directory
        String instrumentName =
            getMissionStateForEDRDBFile(importedEDRDBFile).getInstrumentName();
        // When the instrument name is null, that level is left out and the product directory sits
        // directly under the sol directory.
        if (instrumentName != null)
        {
            dataStateSubdirectoryDBFile.setPath
                (dataStateSubdirectoryDBFile.getPath() +
                 File.separator + instrumentName);

            dataStateSubdirectoryFile =
                dataStateSubdirectoryDBFile.getAbsoluteFile();

            if (!dataStateSubdirectoryFile.exists())
            {
                dataStateSubdirectoryFile.mkdir();
            }
        }

        // now handle data state directory for this image; identified by product ID
        String productID =
            getMissionStateForEDRDBFile(importedEDRDBFile).getProductID();
        // The product ID directory always ends the path, and the WDML files for this dataset are
        // written into it.
        dataStateSubdirectoryDBFile.setPath
                (dataStateSubdirectoryDBFile.getPath() +
                 File.separator + productID);

        dataStateSubdirectoryFile = dataStateSubdirectoryDBFile.getAbsoluteFile();
        if (!dataStateSubdirectoryFile.exists())
        {
            dataStateSubdirectoryFile.mkdir();
        }

        // return subdirectory dbfile
        return dataStateSubdirectoryDBFile;
    }

    // create mission state file in the state directory,
    // named by acquisition time
    private void createMissionStateFile(JMissionState missionState,
                                        JDBFile edrDBFile)
    {
        // A null state writes nothing and logs nothing.
        if (missionState != null)
        {
            try
            {
                // create MissionState DBFile on State directory
                JDBFile missionStateDBFile = new JDBFile();

                String time = missionState.getAcquisitionTime();

                // Two states with the same acquisition time resolve to the same .msml path, and
                // the later marshal would overwrite the earlier file.
                missionStateDBFile.setPath(WITSPreferences.STATE_DIR_NAME +
                                           File.separator + time + ".msml");

                // marshall this out, affix JDBFile
                missionState.setCorrespondingMapping(m_msmlMapping);
                // The observer is attached only for the duration of the marshal.
                missionState.addContentObserver(TEMP_CONTENT_OBSERVER);
                missionState.marshalContent(TEMP_CONTENT_OBSERVER,missionStateDBFile, true);
                missionState.removeContentObserver(TEMP_CONTENT_OBSERVER);
            }
            catch (Exception e)
            {
                Trace.warning(e, "Error writing MSML file");
            }
        }
    }


    /**
     *  Protected utility method to create a WDML file from a dataset vector
     *
     *  @param datasetVector A vector of EDR JDBFiles
     */
    private void createDataStateFile(Vector datasetVector)
    {
        // ASSERT: datasetVector.size() > 0
        Trace.assertTrue(datasetVector.size() > 0, "Zero files in this dataset.");

        // get first importedEDRDBFile
        JDBFile firstDBFileInSet = (JDBFile) datasetVector.get(0);

        // ASSERT: importedEDR DBFile must be a DATA DBFile
        Trace.assertTrue
            (firstDBFileInSet.getDisposition() == 1,
             "EDR DB file not DATA disposition.");

        // The data state directory is created before the content is built, so it exists even when
        // no data state is produced.
        Mission mission = Mission.getMission();

        // create data state subdirectory
        JDBFile solDBFile =
            m_instance.createDataStateDirectory(firstDBFileInSet);

        // start the one-millisecond timer for performance reasons
        long startTime = System.currentTimeMillis();

        // create dataset, and audit data state
        // (null is returned if no data state could be created)
        Content imageContent =
            mission.getDownlinkDatabase().createDataState(datasetVector);


        //
        // stop the timer
        //
        int duration = (int)
            (System.currentTimeMillis() - startTime);
        if (m_printPerformanceInfo)
        {
            System.out.println("Time to create ImageContent: " + duration);
        }
        m_numImageContentGens++;
        m_durationImageContentGens += duration;

        // we may need this for creating terrain file if it is an Image
        JDBFile wdmlDBFile = null;

        // write the data state out to disk
        if (imageContent != null)
        {
            // wdmlDBFile is assigned before the marshal, so it is non-null below even when the
            // WDML write throws.
            try
            {
                // start the one-millisecond timer for performance reasons
                long startTime2 = System.currentTimeMillis();

                // create new DBFile for data state WDML file, and write it out
                wdmlDBFile = new JDBFile();
                wdmlDBFile.setPath(solDBFile.getPath() + File.separator +
                                   "data.wdml");

                // marshall image content out to disk
                imageContent.setCorrespondingMapping(m_wdmlMapping);
                imageContent.addContentObserver(TEMP_CONTENT_OBSERVER);

                // ASSERT: only the temporary observer should be attached
                Trace.assertTrue(imageContent.getContentObserverCount() == 1,
                                 "WDML observer count = " + imageContent.getContentObserverCount());

                // updateTOC below takes the data state file from getCorrespondingJDBFile and the
                // dataset name from that file's parent directory.
                imageContent.marshalContent(TEMP_CONTENT_OBSERVER, wdmlDBFile, true);

                //
                // stop the timer
                //
                duration = (int)
                    (System.currentTimeMillis() - startTime2);
                if (m_printPerformanceInfo)
                {
                    System.out.println("Time to marshal ImageContent: " + duration);
                }
                // Only successful WDML marshals reach this point, so failed writes are not
                // counted.
                m_numImageContentMarshals++;
                m_durationImageContentMarshals += duration;

                // update TOC file
                // (MUST BE CALLED AFTER WDML FILE WRITTEN)
                updateTOC(firstDBFileInSet,imageContent);

                imageContent.removeContentObserver(TEMP_CONTENT_OBSERVER);
            }
            catch (Exception e)
            {
                Trace.warning("Error writing data state file for " +
                              firstDBFileInSet + "\n" + "Exception: " + e);
            }

            // Check if this EDR image is to be included in a collection
            if (mission.getDownlinkDatabase().includeInCollection(imageContent))
            {
                // start the one-millisecond timer for performance reasons
                startTime = System.currentTimeMillis();

                // create or update the data state collection file

                // get type name of content
                String collectionType;
                // ImageContent selects "WedgeSet"; every other content type selects "SpectrumSet".
                // For instrument X, site 2 and position 4, an image goes to
                // downlink/collections/site-2/XWedgeSet-position-4.wdml.
                if (imageContent instanceof ImageContent)
                {
                    collectionType = "WedgeSet";
                }
                else
                {
                    collectionType = "SpectrumSet";
                }

                // get MissionState for this one
                JMissionState missionState =
                    getMissionStateForEDRDBFile(firstDBFileInSet);

                // define collection DBFile name
                String siteDirectoryName = "site-" + missionState.getSite();
                String instrument = missionState.getInstrumentName();
                // Concatenating with an empty string turns the position into text for the file
                // name.
                String position = missionState.getPosition() + "";

                // name data state collection file by site, instrument, position:
                //   downlink/collections/site-n/<instrument><type>-position-p.wdml

                // make sure site directory exists
                JDBFile siteDirectory = new JDBFile();
                siteDirectory.setPath(WITSPreferences.DOWNLINK_COLLECTIONS_DIR_NAME +
                                      File.separator + siteDirectoryName);

                File siteDirectoryFile = siteDirectory.getAbsoluteFile();
                // The site directory is created even when the collection is then skipped because
                // the instrument is null.
                if (!siteDirectoryFile.exists())
                {
                    siteDirectoryFile.mkdir();
                }

                Content collectionContent = null;

                // if collection exists, get it
                JDownlinkContentCollection collection;
                // siteDirectoryName is built by string concatenation and is never null, so only a
                // null instrument skips the collection. The site directory has already been
                // created at this point either way.
                if (siteDirectoryName != null && instrument != null)
                {
                    // create collection object
                    JDBFile collectionDBFile = new JDBFile();
                    collectionDBFile.setPath
                        (WITSPreferences.DOWNLINK_COLLECTIONS_DIR_NAME +
                         File.separator + siteDirectoryName +
                         File.separator + instrument + collectionType +
                         "-position-" + position + ".wdml");

                    // if the collection object already exists, read it from file
                    File collectionFile = collectionDBFile.getAbsoluteFile();
                    if (collectionFile.exists())
                    {
                        try
                        {
                            collectionContent = Content.getContent(
                                    TEMP_CONTENT_OBSERVER,
                                    collectionDBFile,
                                    WDML.getWDMLMapping());
                        }
                        catch (Exception e)
                        {
                            Trace.warning(e, "Error reading data state " + "collection: " +
                                          collectionDBFile);
                        }
                        Trace.assertTrue(collectionContent instanceof JDownlinkContentCollection);
                        collection = (JDownlinkContentCollection)
                            collectionContent;

                    }
                    else
                    {
                        // A new collection starts with the shared observer attached, matching the
                        // assertion before its marshal.
                        collection = new JDownlinkContentCollection();
                        collection.addContentObserver(TEMP_CONTENT_OBSERVER);
                        collection.setContentType("image");
                    }
                    // add WDML reference to list (if not already there)
                    if (collection != null && !Arrays.asList(collection.getContent()).contains(
                            imageContent.getCorrespondingJDBFile()))
                    {
                        // The reference is added, and the file rewritten, only when the data state
                        // is not already listed, so reprocessing an EDR adds no duplicate. The
                        // check relies on JDBFile equality.
                        collection.addContent(imageContent.getCorrespondingJDBFile());
                        collection.setCorrespondingMapping(WDML.getWDMLMapping());

                        try
                        {
                            // ensure that the TEMP_CONTENT_OBSERVER is the only
                            // observer attached
                            Trace.assertTrue(collection.getContentObserverCount() == 1,
                                             "DCC observer count = " +
                                             collection.getContentObserverCount());
                            collection.marshalContent(TEMP_CONTENT_OBSERVER,
                                                      collectionDBFile, true);
                        }
                        catch (Exception e)
                        {
                            Trace.warning(e, "Error writing data state " +
                                          "collection file");
                        }
                    }
                    // The observer is removed whether or not the collection was rewritten.
                    if (collection != null)
                    {
                        collection.removeContentObserver(TEMP_CONTENT_OBSERVER);
                    }
                }

                // stop the timer
                duration = (int)
                    (System.currentTimeMillis() - startTime);
                if (m_printPerformanceInfo)
                {
                    System.out.println("Time to update DownlinkContentCollection: " + duration);
                }
                // This counts every collection check, including those where nothing was written or
                // the instrument was null.
                m_numDCCUpdates++;
                m_durationDCCUpdates += duration;
            }

            //
            // create terrain object
            //
            Content imageTerrainContent = null;
            // Terrain is attempted only for image content.
            if ((wdmlDBFile != null) && (imageContent instanceof ImageContent))
            {
                // get DownlinkDatabase
                DownlinkDatabase downlinkDatabase =
                    mission.getDownlinkDatabase();

                imageTerrainContent =
                    downlinkDatabase.createTerrainDataState((ImageContent) imageContent);

                // write terrain object if one was created
                if (imageTerrainContent != null)
                {
                    try
                    {
                        // start the one-millisecond timer for performance reasons
                        startTime = System.currentTimeMillis();

                        // create DBFile for terrain object
                        wdmlDBFile = new JDBFile();
                        wdmlDBFile.setPath(solDBFile.getPath() + File.separator +
                                           "terrain.wdml");

                        // marshall terrain content out to disk
                        imageTerrainContent.setCorrespondingMapping(m_wdmlMapping);
                        imageTerrainContent.addContentObserver(TEMP_CONTENT_OBSERVER);
                        Trace.assertTrue(imageTerrainContent.getContentObserverCount() == 1,
                                         "Terrain WDML observer count = " + imageTerrainContent.getContentObserverCount());

                        imageTerrainContent.marshalContent(TEMP_CONTENT_OBSERVER,wdmlDBFile, true);
                        // The observer is detached right after a successful terrain write.
                        imageTerrainContent.removeContentObserver(TEMP_CONTENT_OBSERVER);

                        //
                        // stop the timer
                        //
                        duration = (int) (System.currentTimeMillis() - startTime);
                        if (m_printPerformanceInfo)
                        {
                            System.out.println("Time to create/marshal TerrainContent: " + duration);
                        }
                    }
                    catch (Exception e)
                    {
                        Trace.warning(e, "Error writing terrain wdml file");
                    }
                }
            }
        }
    }

    // add or update the entries for this data state in the site and sol
    // TOC files; the TOC files are written out at the end of createDataState()
    private void updateTOC(JDBFile importedMSMLDBFile, Content imageContent)
    {
        Mission.getMission();

        // get the mission state for the EDR
        JMissionState missionState =
            getMissionStateForEDRDBFile(importedMSMLDBFile);

        // get DBFile for the data state
        JDBFile imageDataStateDBFile = imageContent.getCorrespondingJDBFile();

        // start the one-millisecond timer for performance reasons
        long startTime = System.currentTimeMillis();

        // set up TOC entry object
        JTOCML siteDatasetTableOfContents = null;
        JTOCML solDatasetTableOfContents = null;

        JTOCEntry siteTOCEntry = null;
        JTOCEntry solTOCEntry = null;

        int siteIndex = missionState.getSite();
        int solIndex = missionState.getSol();

        // Create file names:
        //
        // downlink/tocml/site-n.tocml
        // downlink/tocml/sol-n.tocml
        JDBFile siteTOCFileDBFile = new JDBFile();
        JDBFile solTOCFileDBFile = new JDBFile();

        // For site 3 and sol 45, the paths are downlink/tocml/site-3.tocml and
        // downlink/tocml/sol-45.tocml.
        siteTOCFileDBFile.setPath(WITSPreferences.DOWNLINK_TOC_DIR_NAME +
                                  File.separator + "site-" + siteIndex +
                                  ".tocml");

        solTOCFileDBFile.setPath(WITSPreferences.DOWNLINK_TOC_DIR_NAME +
                                 File.separator + "sol-" + solIndex +
                                 ".tocml");

        // get site TOCML
        if (m_tocmlTable.containsKey(siteTOCFileDBFile))
        {
            siteDatasetTableOfContents = (JTOCML)
                m_tocmlTable.get(siteTOCFileDBFile);
        }
        else
        {
            // A TOC file that already exists is read once and then cached. If the read fails, the
            // method returns without touching either TOC and without counting an update. If the
            // sol read fails, the site TOC has already been cached by then.
            if (siteTOCFileDBFile.getAbsoluteFile().exists())
            {
                try
                {
                    siteDatasetTableOfContents = (JTOCML)
                        Content.getContent(TEMP_CONTENT_OBSERVER,
                                siteTOCFileDBFile,m_tocMapping);

                    m_tocmlTable.put
                        (siteTOCFileDBFile, siteDatasetTableOfContents);
                }
                catch (Exception e)
                {
                    Trace.warning(e, "Error reading TOC file: " +
                                  siteTOCFileDBFile);
                    return;
                }
            }
            else
            {
                siteDatasetTableOfContents = new JTOCML();

                // A new TOC gets its mapping and observer here, so it can be marshalled at the end
                // of createDataState.
                siteDatasetTableOfContents.setCorrespondingMapping(m_tocMapping);
                siteDatasetTableOfContents.addContentObserver(TEMP_CONTENT_OBSERVER);
                m_tocmlTable.put
                    (siteTOCFileDBFile, siteDatasetTableOfContents);
            }
        }

        // get sol TOCML
        if (m_tocmlTable.containsKey(solTOCFileDBFile))
        {
            solDatasetTableOfContents = (JTOCML)
                m_tocmlTable.get(solTOCFileDBFile);
        }
        else
        {
            if (solTOCFileDBFile.getAbsoluteFile().exists())
            {
                try
                {
                    solDatasetTableOfContents = (JTOCML)
                        Content.getContent(TEMP_CONTENT_OBSERVER,
                                solTOCFileDBFile, m_tocMapping);
                    m_tocmlTable.put
                        (solTOCFileDBFile, solDatasetTableOfContents);
                }
                catch (Exception e)
                {
                    Trace.warning(e, "Error reading TOC file: " +
                                  solTOCFileDBFile);
                    return;
                }
            }
            else
            {
                solDatasetTableOfContents = new JTOCML();
                solDatasetTableOfContents.setCorrespondingMapping(m_tocMapping);
                solDatasetTableOfContents.addContentObserver(TEMP_CONTENT_OBSERVER);
                m_tocmlTable.put
                    (solTOCFileDBFile, solDatasetTableOfContents);
            }
        }

        // loop through entries in TOC file to see if one
        // refers to this data state file (get entry for site TOC)
        for (int i = 0; i < siteDatasetTableOfContents.getTOCEntryCount(); i++)
        {
            JTOCEntry entry = (JTOCEntry)siteDatasetTableOfContents.getTOCEntry(i);
            // An existing entry for the same data state file is updated in place rather than
            // duplicated, so rerunning an import refreshes the summary fields.
            if (entry.getDataStateFile().equals(imageDataStateDBFile))
            {
                siteTOCEntry = entry;
                break;
            }
        }

        // if there is no matching TOC entry in site tree
        if (siteTOCEntry == null)
        {
            // create new entry for this data state
            siteTOCEntry = new JTOCEntry();

            // save off dbfile to data state object
            siteTOCEntry.setDataStateFile(imageDataStateDBFile);

            // add entry to site TOCML
            siteDatasetTableOfContents.addTOCEntry(siteTOCEntry);
        }

        // get sol TOC entry
        for (int i = 0; i < solDatasetTableOfContents.getTOCEntryCount(); i++)
        {
            JTOCEntry entry = (JTOCEntry)solDatasetTableOfContents.getTOCEntry(i);
            if (entry.getDataStateFile().equals(imageDataStateDBFile))
            {
                solTOCEntry = entry;
                break;
            }
        }

        // if there is no matching TOC entry in sol tree
        if (solTOCEntry == null)
        {
            // create new entry for this data state
            solTOCEntry = new JTOCEntry();

            // save off dbfile to data state object
            solTOCEntry.setDataStateFile(imageDataStateDBFile);

            // add entry to sol TOCML
            solDatasetTableOfContents.addTOCEntry(solTOCEntry);
        }

        // get dataset directory
        String datasetDirectory =
            imageDataStateDBFile.getAbsoluteFile().getParentFile().getName();

        // modify data state summary info in site TOC entry
        siteTOCEntry.setSite(missionState.getSite());
        siteTOCEntry.setPosition(missionState.getPosition());
        siteTOCEntry.setSol(missionState.getSol());
        siteTOCEntry.setInstrument(missionState.getInstrumentName());
        siteTOCEntry.setProductID(missionState.getProductID());
        siteTOCEntry.setAcquisitionTime(missionState.getAcquisitionTime());
        siteTOCEntry.setSequenceID(missionState.getSequenceID());
        // This is the name of the directory holding the data state file, so for .../P/data.wdml it
        // is "P".
        siteTOCEntry.setSet(datasetDirectory);

        // modify data state summary info in sol TOC entry
        solTOCEntry.setSite(missionState.getSite());
        solTOCEntry.setPosition(missionState.getPosition());
        solTOCEntry.setSol(missionState.getSol());
        solTOCEntry.setInstrument(missionState.getInstrumentName());
        solTOCEntry.setProductID(missionState.getProductID());
        solTOCEntry.setAcquisitionTime(missionState.getAcquisitionTime());
        solTOCEntry.setSequenceID(missionState.getSequenceID());
        solTOCEntry.setSet(datasetDirectory);


        // stop the timer
        int duration = (int) (System.currentTimeMillis() - startTime);
        if (m_printPerformanceInfo)
        {
            System.out.println("Time to update TOCML: " + duration);
        }
        // Each call here counts as one data product in the summary that main prints.
        m_numTOCMLUpdates++;
        m_durationTOCMLUpdates += duration;
    }

    /**
     * This is a linear scan over every stored state, so it runs once per EDR and costs O(n²) over
     * a large import. Hashtable iteration order is unspecified, but every EDR with a given
     * acquisition time maps to the same instance, so whichever key is hit first returns the same
     * object.
     */
    private JMissionState getMissionStateFromCache(String acquisitionTime)
    {
        JMissionState missionState = null;

        Iterator iter = m_missionStatesForEDRs.keySet().iterator();
        while (iter.hasNext())
        {
            JMissionState cachedMissionState =
                (JMissionState) m_missionStatesForEDRs.get(iter.next());

            if (cachedMissionState.getAcquisitionTime().equals(acquisitionTime))
            {
                missionState = cachedMissionState;
                break;
            }
        }

        return missionState;
    }


    /**
     *  Protected utility method to update the list of sessions
     *  in the database.
     *
     *  @param relativeSessionDirectoryPath The session directory name
     *  taken from the source path.
     */
    private void updateSessionsFile(String relativeSessionDirectoryPath)
    {
        // The session name is passed through to the uplink database, which maintains the sessions
        // list.
        Mission.getMission().getUplinkDatabase().updateSessionsFile(relativeSessionDirectoryPath);
    }

    // singleton instance
    private static DataStateManager m_instance;
    /**
     * When true, per-step timings are printed for every EDR and dataset.
     */
    private static boolean m_printPerformanceInfo = true;

    // filter for directories other than CVS directories
    private static WITSFileFilter directoryFilter =
        Database.ISDIR_FILTER.and(Database.CVSDIR_FILTER.not());
    private Mapping m_wdmlMapping;
    private Mapping m_tocMapping;
    private Mapping m_msmlMapping;

    // keep a mapping between EDR files and their mission states
    private Hashtable m_missionStatesForEDRs;

    // keep a hashtable of TOCML files, which will be marshalled out at the end
    private Hashtable m_tocmlTable;

    // tracking the performance of WDML generation
    private static int m_numImageContentGens = 0;
    private static int m_numImageContentMarshals = 0;
    private static int m_numTerrainContentGens = 0;
    private static int m_numDCCUpdates = 0;
    private static int m_numTOCMLUpdates = 0;
    /**
     * These totals are int milliseconds and wrap after about 2^31 ms, roughly 24.8 days of
     * accumulated time.
     */
    private static int m_durationImageContentGens = 0;
    private static int m_durationImageContentMarshals = 0;
    private static int m_durationTerrainContentGens = 0;
    private static int m_durationDCCUpdates = 0;
    private static int m_durationTOCMLUpdates = 0;

    // tracking the performance of MSML generation
    private static int m_numMSMLCreations = 0;
    private static int m_durationMSMLCreations = 0;
    private static int m_numMSMLMarshals = 0;
    private static int m_durationMSMLMarshals = 0;
}
