/*
 * Builds the mission's sessions WSML for a sol from two incon WSML files in the tactical sol
 * directory and saves it only when something changed. updateSessionsFile reads the first IPS
 * session and adds any FRS settings it lacks when both session ids agree; otherwise it fills FRS
 * defaults. It then fills any missing joint and mobility angles. The matching session in the
 * mission WSML is patched through content-diff events, or the incon session is added when no id
 * matches. populateTypeToMapping separately extends the shared RML and WSML mappings with MER
 * mapping resources and caches the extension classes in static fields.
 */
package wits.mission.mer.uplink.db;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.db.UplinkDatabase;
import wits.core.uplink.wsml.ext.JSession;
import wits.core.uplink.wsml.gen.WSML;
import wits.mission.mer.MER;
import wits.mission.mer.common.kinematics.MERKinematics;

/**
 * Contains routines for manipulating uplink database content specifically for
 * the MER mission.
 *
 * @see wits.mission.mer.MER
 */
public class MERUplinkDatabase extends UplinkDatabase {
    private static final String cvsid =
        "$Id: MERUplinkDatabase.java,v 1.12 2003/11/05 20:15:17 jsmith Exp $";

    //
    // Constants.
    //
    public static final String MER_RML_MAPPING_RESOURCE =
        "/wits/mission/mer/uplink/wuml/MERRMLMapping.xml";

    /**
     * Classpath resource merged into the WSML mapping for JWSML in populateTypeToMapping; the RML
     * resource above is merged into the RML mapping for JWUML in the same way.
     */
    public static final String MER_WSML_MAPPING_RESOURCE =
        "/wits/mission/mer/uplink/wsml/MERWSMLMapping.xml";

    /** Prefix before the sol string in FRS filenames in incon. */
    public static final String FRS_INCON_FILENAME_PREFIX =
        "ssw" + File.separator + "reports" + File.separator + "sol_";

    /** Suffix after the sol string in FRS filenames in incon. */
    public static final String FRS_INCON_FILENAME_SUFFIX =
        "_sap_final_rover_state.wsml";

    /** Prefix before the sol string in IPS filenames in incon. */
    public static final String IPS_INCON_FILENAME_PREFIX =
        "sret" + File.separator + "systems" + File.separator + "sol_";

    /** Suffix after the sol string in IPS filenames in incon. */
    public static final String IPS_INCON_FILENAME_SUFFIX =
        "_sap_initial_planning_state.wsml";

    /**
     * Default rover local translation used when no FRS incon settings are
     * available.
     */
    public static final double[] FAR_AWAY_POSITION = {999., 999., 0.};

    /** Identity quaternion, [ 0 0 0 1 ]. */
    public static final double[] ID_QUATERNION = {0., 0., 0., 1.};

    /** Default motion counter used when no FRS incon settings are available. */
    public static final int[] LANDER_RMC = {0, 0, 0, 0, 0};

    /** Cached classes for the mapping overrides. */
    static Class jwumlClass;
    /**
     * Both cached classes start null and are filled on the first populateTypeToMapping call, so
     * later calls reuse the loaded Class instead of calling classForName again.
     */
    static Class jwsmlClass;

    /**
     * Constructor. Sets up the three-digit number format.
     */
    public MERUplinkDatabase() {
        // The superclass is constructed before the number format is adjusted below.
        super();

        // With minimum and maximum both three, 7 formats as "007" and 1234 as "234", because
        // NumberFormat drops high-order digits beyond the maximum.
        threeDigitFormat.setMinimumIntegerDigits(3);
        threeDigitFormat.setMaximumIntegerDigits(3);
    }

    /**
     * Updates the sessions file from the IPS and FRS incon WSML files for the
     * given sol.
     *
     * @param sol the Sol number as a String for this update
     */
    public void updateSessionsFile(String sol) {
        int i, j;
        boolean sessionMatched;
        String id;
        String frsId;
        String[] settingNames;
        boolean needUpdate;

        //
        // Read new sessions from incon.
        //
        Trace.debug("Updating MER sessions.wsml file from incon");

        // The current mission must be a MER instance or the cast fails; the sessions WSML it holds
        // is the one patched and saved below.
        MER mission = (MER) Mission.getMission();
        WSML wsml = mission.getWSML();
        if(wsml == null) {
            Trace.debug("MSML is null.");
            return;
        }

        //
        // Read the WSML file from incon for the current Sol.
        //
        needUpdate = false;
        // The IPS file is required: if it is missing or unparsable, or has no session or no
        // settings, the method returns before touching the mission WSML.
        WSML ipsInconWSML = getIPSInconWSMLForSol(sol);
        if(ipsInconWSML == null) {
            Trace.warning("Couldn't read IPS WSML file for session sol " +
                      sol);
            return;
        }

        if(ipsInconWSML.getSessionCount() == 0) {
            Trace.warning("No session in IPS WSML file for session sol " +
                      sol);
            return;
        }

        // Only the first IPS session is used; its id decides which mission session is updated and
        // whether the FRS session is accepted.
        JSession inconSession = (JSession) ipsInconWSML.getSession(0);
        id = inconSession.getId();

        JSettingMap settings = (JSettingMap) inconSession.getSettings();
        if(settings == null) {
            Trace.warning("Couldn't read IPS WSML file for session sol " +
                      sol);
            return;
        }

        //
        // Access FRS for new FRS settings
        //
        boolean setToDefault = true;
        // setToDefault stays true unless an FRS file loads, its first session has the same id as
        // the IPS session, and it yields a non-null list of setting names; every other case falls
        // through to the defaults.
        WSML inconWSML = getFRSInconWSMLForSol(sol);
        if((inconWSML != null) && (inconWSML.getSessionCount() > 0)) {
            JSession frsSession = (JSession) inconWSML.getSession(0);
            frsId = frsSession.getId();
            if(id.equals(frsId)) {
                JSettingMap frsSettings = (JSettingMap) frsSession.getSettings();
                if(frsSettings != null) {
                    settingNames = frsSettings.getSettingNames(null);
                    if(settingNames != null) {
                        setToDefault = false;
                        for(i = 0; i < settingNames.length; i++) {
                            String name = settingNames[i];
                            // IPS values win: an FRS setting is copied into the IPS settings only
                            // when that name is absent there. For example, if IPS already holds
                            // sol, the FRS sol is ignored.
                            if(!(settings.containsSetting(name))) {
                                frsSettings.copySetting(name, settings);
                            }
                        }
                    }
                    else {
                        Trace.warning("null settings names in FRS session " + sol);
                    }
                }
                else {
                    Trace.warning("null JSettingMap in FRS session " + sol);
                }
            } else {
                Trace.warning("IPS incon session id: " + id
                        + " not equal to FRS incon session id: " + frsId);
            }
        }

        if(setToDefault) {
            Trace.debug("Couldn't access FRS incon setting, setting to default.");
            int solIndex = 0;
            // The index is the sol minus one, so "12" gives 11 and "0" gives -1; a non-numeric sol
            // leaves it at 0 because the parse failure is swallowed.
            try { solIndex = Integer.parseInt(sol) - 1; } catch(Exception e) {}
            // Unlike the FRS copy, the defaults are set unconditionally, so they replace any IPS
            // values that have the same names.
            addDefaultFRSSettings(settings, solIndex);
        }

        //
        // Make sure all settings are defined, in case they weren't in either
        // FRS or default inconSession.
        //
        if(!settings.containsSetting("iddJointAngle")) {
            // These fallbacks run after both the FRS copy and the defaults, so they only fill
            // angle names that neither source supplied; the defaults set none of them.
            settings.setSettingValue(
                    "iddJointAngle",
                    MERKinematics.IDD_JOINT_ANGLE_STOWED);
        }

        if(!settings.containsSetting("pmaJointAngle")) {
            settings.setSettingValue(
                    "pmaJointAngle", new double[]{0.,0.});
        }

        if(!settings.containsSetting("hgaJointAngle")) {
            settings.setSettingValue(
                    "hgaJointAngle", new double[]{0.,0.});
        }

        if(!settings.containsSetting("steeringAngle")) {
            settings.setSettingValue(
                    "steeringAngle", new double[]{0.,0.,0.,0.});
        }

        if(!settings.containsSetting("bogieAngle")) {
            settings.setSettingValue(
                    "bogieAngle", new double[]{0.,0.});
        }

        if(!settings.containsSetting("differentialAngle")) {
            // Unlike the array-valued angles above, the differential angle is a single double.
            settings.setDouble("differentialAngle", 0.);
        }

        sessionMatched = false;

        // contentDiff gives the change events between the existing session and the incon session,
        // and redo replays each one. The loop breaks only after changes are applied, so a match
        // with no differences keeps scanning and a later session with the same id can still be
        // patched.
        for(j = 0; j < wsml.getSessionCount(); j++) {
            JSession session = (JSession) wsml.getSession(j);
            if(session.getId().equals(id)) {
                sessionMatched = true;
                List ccevents = ContentChangeEvent.contentDiff(session,
                                                               inconSession);
                if(!ccevents.isEmpty()) {
                    Trace.debug("Applying " + ccevents.size() + " CCEs.");
                    needUpdate = true;
                    for(Iterator it = ccevents.iterator(); it.hasNext();) {
                        ContentChangeEvent ccevent = (ContentChangeEvent) it.next();
                        ccevent.redo();
                    }
                    break;
                }
            }
        }

        // Without any id match, the incon session is added as a new session, which also counts as
        // a change.
        if(!sessionMatched) {
            wsml.addSession(inconSession);
            needUpdate = true;
        }

        // The sessions file is written only when events were replayed or a session was added, so
        // an unchanged sol leaves it untouched; write and validation failures are logged, not
        // rethrown.
        if(needUpdate) {
            try {
                Trace.debug("Updating sessions file.");
                wsml.marshalContent(mission.wsmlObserver);
            }
            catch (IOException ioe) {
                Trace.error(ioe, "I/O Error writing sessions file.");
            }
            catch (ValidationException ve) {
                Trace.error(ve, "Invalid XML Error marshalling sessions file.");
            }
        }

    }

    /**
     * Does all the RML- and WSML-specific mapping population.
     */
    protected void populateTypeToMapping() {
        // The superclass call must run first because it fills Database.typeToMapping; both lookups
        // below throw NullPointerException if the RML or WSML entry is absent.
        super.populateTypeToMapping();

        // Replace the mapping for RMLs with a mapping for JWUML,
        // and replace the WSML mapping with a mapping for JWSML.

        Mapping rmlToJWUMLMapping =
            (Mapping) Database.typeToMapping.get(new Integer(RML_TYPE));

        if(rmlToJWUMLMapping == null)
            throw new NullPointerException("Tried to override null mapping");

        // Extends the existing RML mapping in place with the MER resource for the JWUML class; the
        // ternary loads that class only on first use and stores it in the static cache.
        Content.addToMappingSafely(rmlToJWUMLMapping,
                                   (jwumlClass == null)
                                   ? jwumlClass = classForName("wits.core.uplink.wuml.ext.JWUML")
                                   : jwumlClass,
                                   MER_RML_MAPPING_RESOURCE);
        // Stores the extended mapping back under the same RML key so later lookups of that type
        // get it.
        Database.typeToMapping.put(new Integer(RML_TYPE),
                                   rmlToJWUMLMapping);

        Mapping wsmlToJWSMLMapping =
            (Mapping) Database.typeToMapping.get(new Integer(WSML_TYPE));

        if(wsmlToJWSMLMapping == null)
            throw new NullPointerException("Tried to override null mapping");

        Content.addToMappingSafely(wsmlToJWSMLMapping,
                                   (jwsmlClass == null)
                                   ? jwsmlClass = classForName("wits.core.uplink.wsml.ext.JWSML")
                                   : jwsmlClass,
                                   MER_WSML_MAPPING_RESOURCE);
        Database.typeToMapping.put(new Integer(WSML_TYPE),
                                   wsmlToJWSMLMapping);
    }

    /**
     * Loads the FRS WSML for the sol from the uplink file storage area.
     */
    private WSML getFRSInconWSMLForSol(String solString) {
        WSML wsml = null;
        JDBFile file = null;

        try {
            // For sol "12" on a Unix path separator this gives
            // surface/tactical/sol/12/ssw/reports/sol_12_sap_final_rover_state.wsml. The sol
            // string is used twice as given, with no padding applied here.
            String filename = "surface" + File.separator +
                              "tactical" + File.separator +
                              "sol" + File.separator +
                              solString + File.separator +
                              FRS_INCON_FILENAME_PREFIX +
                              solString +
                              FRS_INCON_FILENAME_SUFFIX;

            // A missing mapping is only logged; the load below still proceeds and passes whatever
            // mapping lookup returns.
            if(Database.getMappingForFileType(WSML_TYPE) == null)
                Trace.error("No mapping registered for WSML!");

            file = new JDBFile(filename, 1);
            Trace.debug("Looking for FRS incon file: " + file);

            // A missing file returns null without a warning, which updateSessionsFile treats as
            // having no FRS data.
            if(!(file.getAbsoluteFile().exists())) {
                return null;
            }

            // Read and parse errors are logged and leave wsml null, so callers see the same null
            // as for a missing file.
            wsml = (WSML) Content.getContent(wsmlObserver, file,
                                             Database.getMappingForFileType(WSML_TYPE));
        }
        catch (IOException ioe) {
            Trace.warning("Error accessing incon WSML file: " + file);
        }
        catch (MarshalException me) {
            Trace.warning("Error parsing incon WSML file: " + file);
        }

        return wsml;
    }

    /**
     * Loads the IPS WSML for the sol from the uplink file storage area.
     */
    private WSML getIPSInconWSMLForSol(String solString) {
        WSML wsml = null;
        JDBFile file = null;

        try {
            // Same lookup as the FRS loader, but for sol "12" it gives
            // surface/tactical/sol/12/sret/systems/sol_12_sap_initial_planning_state.wsml.
            String filename = "surface" + File.separator +
                              "tactical" + File.separator +
                              "sol" + File.separator +
                              solString + File.separator +
                              IPS_INCON_FILENAME_PREFIX +
                              solString +
                              IPS_INCON_FILENAME_SUFFIX;

            if(Database.getMappingForFileType(WSML_TYPE) == null)
                Trace.error("No mapping registered for WSML!");

            file = new JDBFile(filename, 1);
            Trace.debug("Looking for IPS incon file: " + file);

            if(!(file.getAbsoluteFile().exists())) {
                return null;
            }

            wsml = (WSML) Content.getContent(wsmlObserver, file,
                                             Database.getMappingForFileType(WSML_TYPE));
        }
        catch (IOException ioe) {
            Trace.warning("Error accessing incon WSML file: " + file);
        }
        catch (MarshalException me) {
            Trace.warning("Error parsing incon WSML file: " + file);
        }

        return wsml;
    }

    /**
     * Adds default FRS-specific settings.
     */
    private void addDefaultFRSSettings(JSettingMap settings, int sol) {
        // All seven data-generation usage counters start at zero bits.
        settings.setDouble("hilvl_data_gen_vh_current_usage_bits", 0.);
        settings.setDouble("hilvl_data_gen_pcvh_current_usage_bits", 0.);
        settings.setDouble("hilvl_data_gen_high_current_usage_bits", 0.);
        settings.setDouble("hilvl_data_gen_pchi_current_usage_bits", 0.);
        settings.setDouble("hilvl_data_gen_med_current_usage_bits", 0.);
        settings.setDouble("hilvl_data_gen_low_current_usage_bits", 0.);
        settings.setDouble("hilvl_data_gen_vlow_current_usage_bits", 0.);
        // The rover pose defaults to local translation (999, 999, 0) with the identity
        // orientation, and the motion counter below defaults to all zeros.
        settings.setSettingValue("roverLocalTranslation",
                                 FAR_AWAY_POSITION);
        settings.setSettingValue("roverLocalOrientation",
                                 ID_QUATERNION);
        // Stores the index passed in, which updateSessionsFile computes as the sol minus one.
        settings.setInt("sol", sol);
        settings.setSettingValue("motionCounter",
                                 LANDER_RMC);
    }

    /**
     * Like {@link Class#forName(String)} but takes care of the exception wrapping.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe) {
            // Rethrowing as NoClassDefFoundError, which is an Error, lets populateTypeToMapping
            // call this without a throws clause; handlers that catch only Exception will not
            // intercept it.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    //
    // Members.
    //
    private NumberFormat threeDigitFormat = NumberFormat.getInstance();
    /**
     * Observer passed to Content.getContent for both the IPS and FRS incon loads.
     */
    private ContentObserverAdapter wsmlObserver = new ContentObserverAdapter();

}
