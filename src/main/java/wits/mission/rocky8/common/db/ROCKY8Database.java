package wits.mission.rocky8.common.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.xmlutil.JSettingMap;

/**
 * An instance of this class represents a ROCKY8-specific database.
 */
public class ROCKY8Database extends Database {

  /**
   * A missing file is silently ignored. I/O errors are logged rather than thrown.
   */
  public void addWitsInfoToMissionState (String witsInfoFilename, 
                                         JSettingMap state) {
    File infile = new File (witsInfoFilename);
    if (infile.exists()) {
      try {
        BufferedReader in = new BufferedReader (new FileReader (infile));
        try {
          parseWitsInfo (in, state);
        } finally {
          in.close();
        }
      }
      catch (IOException e) {
        Trace.error (e, "I/O error reading file: " + infile);
      }
    }
  }


  protected void populateTypeToMapping () {
    super.populateTypeToMapping ();
    // The superclass must already have put a mapping under key 4, or this throws.
    Mapping mapping = (Mapping) typeToMapping.get(new Integer(MSML_TYPE));
    if (mapping == null) {
      throw new NullPointerException("Tried to override null mapping");
    }
    // ROCKY8JMissionState is added to that mapping from the ROCKY8 mapping resource. The class is
    // loaded once and cached.
    Content.addToMappingSafely (mapping, (jMissionStateClass == null ? (jMissionStateClass = loadClass ("wits.mission.rocky8.common.state.ROCKY8JMissionState")) : jMissionStateClass),
	     ROCKY8_MSML_MAPPING_RESOURCE);
    // The mapping is stored back under the same key.
    typeToMapping.put (new Integer(MSML_TYPE), mapping);
  } // populateTypeToMapping

  // Superclass overrides

  /**
   * Overrides the superclass to enforce the internal directory structure
   * of a ROCKY8 site.
   *
   * @return true if the root has a <code>results</code> subdirectory which,
   *   in turn, has a <code>sites</code> subdirectory.
   */
  public boolean isValidInstanceDataRoot (File root) {
    // necessary condition via superclass definition
    if (!super.isValidInstanceDataRoot (root)) return (false);

    // do ROCKY8 site specific checks
    File[] children = root.listFiles ();
    // listFiles gives null when root is not a readable directory, and the check then fails.
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        // Only a directory named exactly "results" counts. Any such directory that contains a
        // "sites" directory is enough.
        if (children[i].getName ().equals ("results") &&
            children[i].isDirectory ()) {
          File[] grandchildren = children[i].listFiles ();
          if (grandchildren != null) {
            for (int j = 0; j < grandchildren.length; j++) {
              if (grandchildren[j].getName ().equals ("sites") &&
                  grandchildren[j].isDirectory ()) {
                return (true);
              }
            }
          }
        }
      }
    }

    // (by default) ROCKY8 site specific checks failed
    return (false);
  } // isValidInstanceDataRoot

  /**
   * Overrides the superclass to enforce the internal directory structure
   * of a ROCKY8 site. There must be an <code>uplink</code> subdirectory,
   * without any restrictions of its contents.
   *
   * @return true if the root has an <code>uplink</code> subdirectory
   */
  public boolean isValidInstanceCollabRoot (File root) {
    // necessary condition via superclass definition
    if (!super.isValidInstanceCollabRoot (root)) return (false);

    // do ROCKY8 site specific checks
    File[] children = root.listFiles ();
    // An unlistable root is not a valid collaboration root.
    if (children == null) return (false);
    for (int i = 0; i < children.length; i++) {
      if (children[i].getName ().equals ("uplink") &&
          children[i].isDirectory ()) {
        return (true);
      }
    }

    // (by default) ROCKY8 collaboration site specific checks failed
    return (false);
  } // isValidInstanceCollabRoot

  private void parseWitsInfo (BufferedReader in, JSettingMap state) 
    throws IOException {
    String line = in.readLine ();
    while (line != null) {
      // Each line is split on "= ", so "count= 12" gives key "count" and value "12". The key keeps
      // any text before the separator, including a trailing space.
      String[] parts = line.split ("= ");
      // Keys starting with "timetag" are always stored as text, with no number detection.
      if (parts[0].startsWith ("timetag") && parts.length > 1) {
        state.setString (parts[0], parts[1]);
      } else if (parts.length == 2) {
        // Whole numbers are tried as int first. Values too large for an int, such as 3000000000,
        // fall back to long.
        if (parts[1].matches ("-?[0-9]+")) {
          try {
            int ival = Integer.parseInt (parts[1]);
            state.setInt (parts[0], ival);
          } 
          catch (NumberFormatException e) {
            // perhaps the number is bigger than will fit in an int
            long lval = Long.parseLong (parts[1]);
            state.setLong (parts[0], lval);
          }
        } else if (parts[1].matches ("-?[0-9][0-9.Ee+-]*")) {
          try {
            double dval = Double.parseDouble (parts[1]);
            state.setDouble (parts[0], dval);
          }
          catch (NumberFormatException e) {
            state.setString (parts[0], parts[1]);
          }
        } else {
          // Everything else is kept as a string.
          state.setString (parts[0], parts[1]);
        }
      }
      line = in.readLine ();
    }
  }

  /** Class object for the mission state class. */
  static Class jMissionStateClass = null;

  /* helper method */

  /**
   * Helper method that loads the class specified by the fully qualified name.
   */
  static Class loadClass (String name) {
    Class cls;
    try {
      cls = Class.forName (name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError (e.getMessage ());
    }
    return cls;
  } // loadClass

  private static final String cvsid =
    "$Id: ROCKY8Database.java,v 1.3 2003/04/04 00:48:57 mpowell Exp $";
  /**
   * This is a classpath resource path, resolved from the root because of the leading slash.
   */
  public static final String ROCKY8_MSML_MAPPING_RESOURCE =
       "/wits/mission/rocky8/common/state/ROCKY8MSMLMapping.xml";
}
