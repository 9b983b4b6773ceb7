package wits.core.common.castor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.exolab.castor.jdo.JDO;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import wits.core.common.debug.Trace;

/**
 * The <code>WITSEntityResolver</code> class enables the configuration of
 * JDO and Castor so that mapping files and database settings that are compiled
 * into the application are resolved correctly by the XML parser subsystem of
 * the development environment.
 *
 * @see JDO#setEntityResolver(EntityResolver)
 * @see org.xml.sax.EntityResolver
 *
 */
public class WITSEntityResolver implements EntityResolver {

    /**
     * The higher resolver that we're layering on top of.
     */
    protected EntityResolver higherResolver = null;

    /**
     * Map containing mapping files to be resolved.
     */
    protected Map mappingFiles = null;

    // Config variables...

    /**
     * JDO InterfaceType indicating how JDO interfaces to the database engine.
     */
    protected String databaseInterfaceType = null;

    /**
     * JDO database name.
     */
    protected String databaseName = null;

    /**
     * JDO database engine.
     */
    protected String databaseEngine = null;

    /**
     * JDO URL for driver.
     */
    protected String URL = null;

    /**
     * JDO: Class name for driver of data source.
     */
    protected String className = null;

    /**
     * JDO JNDI interface name.
     */
    protected String jndiName = null;

    /**
     * JDO user name.
     */
    protected String userName = null;

    /**
     * JDO user password.
     */
    protected String password = null;

    /**
     * JDO server name.
     */
    protected String serverName = null;

    /**
     * JDO server port.
     */
    protected String serverPort = null;

    /**
     * The path to the configuration file to resolve.
     */
    protected String configFile = null;

    /**
     * Print debug statements?
     */
    protected static boolean debug = false;

    /**
     * Empty constructor.
     */
    public WITSEntityResolver() {
        // A Hashtable rejects null values, so addMapping(null) throws a NullPointerException from
        // put.
        mappingFiles = new Hashtable();
    }

    /**
     * Layer this resolver on top of the JDO's current entity resolver.
     */
    public void attachTo(JDO jdo) {
        // The previous resolver is kept for fallback before this one replaces it.
        higherResolver = jdo.getEntityResolver();
        jdo.setEntityResolver(this);
    }

    /**
     * Add the mapping file specified, and map it to it's file name for quick
     * lookups.
     *
     * @param mappingFile The mapping file to resolve.
     */
    public void addMapping(String mappingFile) {
        String systemId = "WITS_MAPPING://" + mappingFile;
        mappingFiles.put(systemId, mappingFile);
    }

    public void setDatabaseInterfaceType(String databaseInterfaceType) {
        // Only these three values are accepted, and null is rejected too, so configureFrom fails
        // when the map lacks databaseInterfaceType.
        if (!"driver".equals(databaseInterfaceType)
            && !"data-source".equals(databaseInterfaceType)
            && !"jndi".equals(databaseInterfaceType)) {
            throw new RuntimeException("Database interface type:"
                    + databaseInterfaceType + " not one of "
                    + "(driver,data-source,jndi)");
        }
        this.databaseInterfaceType = databaseInterfaceType;
    }
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
    public void setDatabaseEngine(String databaseEngine) {
        this.databaseEngine = databaseEngine;
    }
    public void setURL(String URL) {
        this.URL = URL;
    }
    public void setClassName(String className) {
        this.className = className;
    }
    public void setJNDIName(String jndiName) {
        this.jndiName = jndiName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }
    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    /**
     * Configure values stored as properties.
     */
    public void configureFrom(Map properties) {
        // The interface type is set first and is the only value checked here. Other missing keys
        // become null and are reported only by createConfigFile, and only for the settings the
        // chosen type needs. configFile is not read from the map.
        this.setDatabaseInterfaceType(
            (String)properties.get("databaseInterfaceType"));
        this.setDatabaseName(
            (String)properties.get("databaseName"));
        this.setDatabaseEngine(
            (String)properties.get("databaseEngine"));
        this.setURL(
            (String)properties.get("URL"));
        this.setClassName(
            (String)properties.get("className"));
        this.setJNDIName(
            (String)properties.get("JNDIName"));
        this.setUserName(
            (String)properties.get("userName"));
        this.setPassword(
            (String)properties.get("password"));
        this.setServerName(
            (String)properties.get("serverName"));
        this.setServerPort(
            (String)properties.get("serverPort"));
    }

    /**
     * Resolve the public ID and/or system ID with an input source.
     *
     * @param publicId The public ID to resolve, or null.
     * @param systemId The system ID to resolve.
     */
    public InputSource resolveEntity(
            String publicId, String systemId) throws SAXException, IOException {

        InputSource iSource = null;

        if (debug) {
            Trace.debug( "resolveEntity called.  publicId: " + publicId +
                    "  systemId: " + systemId );
        }


        // Check to see if we've caught a dependency on the config file.
        if (systemId.indexOf(configFile) != -1) {
            // Any system ID that contains the configured path is answered with XML built from the
            // settings. This means setConfigFile must be called before parsing starts.
            iSource = createConfigFile();
        }

        // Otherwise, perhaps we've caught a dependency on a mapping file.
        String mappingFile = (String) mappingFiles.get(systemId);
        // A mapping match replaces a config match. The keys are the WITS_MAPPING system IDs
        // registered by addMapping.
        if (mappingFile != null) {
            if (debug) {
                Trace.debug("Retrieving from jar: " + mappingFile);
            }
            InputStream input;
            // This works for files on the class path
            input = getClass().getResourceAsStream(mappingFile);

            // Otherwise fall back to the file system
            if (input == null) {
                if (debug) {
                    Trace.debug("Couldn't find " + mappingFile
                        + " in jar files, loading from fs.");
                }
                input = new FileInputStream(mappingFile);
            }
            if (input == null) {
                throw new RuntimeException("Cannot load file.");
            }
            iSource = new InputSource(input);
        }

        // If we didn't find either a config file or a mapping file,
        // then pass the file to the higher resolver.
        if (iSource == null) {
            // Anything not recognised is passed to the resolver that was in place before attachTo,
            // so attachTo must have been called for this fallback.
            iSource = this.higherResolver.resolveEntity(publicId, systemId);
        }

        return iSource;
    }

    /**
     * Build the database configuration XML as an input source.
     */
    public InputSource createConfigFile() {
        // Each setting is validated just before it is used, so the first missing one for the
        // chosen interface type raises JDOConfigException and no XML is returned.
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);

        // LEVEL 0: database element
        validateSetting("databaseName", databaseName);
        validateSetting("databaseEngine", databaseEngine);
        out.println(
            "<database name=\"" + escapeXml(databaseName) +
            "\" engine=\"" + escapeXml(databaseEngine) + "\">");

        // LEVEL 1: one of the following database child elements
        // DRIVER
        if ("driver".equals(databaseInterfaceType)) {
            // DRIVER ELEMENT SPEC
            // LEVEL 0: database element w/attributes
            // LEVEL 1: driver element w/attributes
            // LEVEL 2: param elements
            validateSetting("className", className);
            validateSetting("URL", URL);
            out.println("  <driver class-name=\"" + escapeXml(className)
                + "\" url=\"" + escapeXml(URL) + "\">");
            validateSetting("userName", userName);
            validateSetting("password", password);
            out.println("    <param name=\"user\" value=\"" + escapeXml(userName)
                + "\"/>");
            out.println("    <param name=\"password\" value=\"" + escapeXml(password)
                + "\"/>");
            out.println("  </driver>");
        }
        // DATASOURCE
        if ("data-source".equals(databaseInterfaceType)) {
            // DATASOURCE ELEMENT SPEC
            // LEVEL 0: database element w/attributes
            // LEVEL 1: data-source element w/attributes
            // LEVEL 2: param elements
            validateSetting("className", className);
            out.println("  <data-source class-name=\""+ escapeXml(className) + "\">");
            validateSetting("serverName", serverName);
            validateSetting("serverPort", serverPort);
            validateSetting("databaseName", databaseName);
            validateSetting("userName", userName);
            validateSetting("password", password);
            out.println("    <params server-name=\"" + escapeXml(serverName)
                + "\" port-number=\"" + escapeXml(serverPort) + "\"");
            out.println("     user=\"" + escapeXml(userName) + "\" password=\"" + escapeXml(password)
                + "\" database-name=\"" + escapeXml(databaseName)
                + "\"/>");
            out.println("  </data-source>");
        }
        // JNDI
        if ("jndi".equals(databaseInterfaceType)) {
            // JNDI ELEMENT SPEC
            // LEVEL 0: database element w/attributes
            // LEVEL 1: jndi element w/attributes
            validateSetting("jndiName", jndiName);
            out.println("  <jndi name=\"" + escapeXml(jndiName) + "\"/>");
        }

        // LEVEL 1: one or more mapping elements
        for (String systemId : (Set<String>) mappingFiles.keySet()) {
            // Each href is a WITS_MAPPING system ID that the parser resolves back through this
            // resolver. Hashtable order is unspecified, so the mapping elements come in no fixed
            // order.
            out.println("  <mapping href=\"" + systemId + "\"/>");
        }

        // END ALL OPEN ELEMENTS: inner-most first
        out.println("</database>");

        // RETURN CONFIG INPUT SOURCE TO RESOLVER
        final String DB_CONFIG = sw.toString();
        if (debug) {
            String logged = DB_CONFIG;
            // The password is masked only in the debug copy; the returned XML keeps it. An empty
            // password is skipped because replacing an empty target would insert the mask between
            // every character.
            if (password != null && password.length() > 0) {
                logged = logged.replace(escapeXml(password), "****");
            }
            Trace.debug("DB_CONFIG:\n" + logged);
        }
        return new InputSource(new StringReader(DB_CONFIG));
    }
    private static String escapeXml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;");
    }
    protected void validateSetting(String settingName, String valueToCheck) {
        // Only null counts as missing; an empty string passes.
        if (valueToCheck == null) {
            throw new JDOConfigException(this, settingName);
        }
    }
    private static class JDOConfigException extends RuntimeException {

        private final WITSEntityResolver entityResolver;

        public JDOConfigException(WITSEntityResolver entityResolver,
                String settingName) {
            // The message names the database and the interface type, which may themselves still be
            // null when the exception is built.
            super("Error configuring database "
                + entityResolver.databaseName + ":\n"
                + "A value for setting " + settingName
                + "must be defined " + "for database interface of type "
                + entityResolver.databaseInterfaceType + ".");

            this.entityResolver = entityResolver;
        }

        public JDOConfigException(WITSEntityResolver entityResolver,
                String settingName, String wrongValue) {
            super("Error configuring database "
                + entityResolver.databaseName + ":\n"
                + "\"" + wrongValue + "\"" + " is a bad "
                + " value for setting " + settingName + " for database interface of type "
                + entityResolver.databaseInterfaceType + ".");

            this.entityResolver = entityResolver;
        }
    }
}
