/*
 * Builds the root of a tree table over the downlink table-of-contents directory, whose tree
 * configuration decides whether its children are the site or the sol TOCML files. getRootNode is
 * the factory: it points a JDBFile at the TOC directory, names the root sites or sols and stores
 * the configuration that hasChildren and getAllChildren switch on. getAllChildren lists the
 * matching files and caches their loaded JTOCML objects between calls, together with the file
 * array they came from. For sol configurations it also adds the collections directory. newEntry
 * then turns each child content into a JTOCMLTreeTableEntry or a JDBFileTreeTableEntry with a
 * display name.
 */
package wits.core.downlink.field;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.debug.Trace;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.view.TreeTableView;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.tocml.JTOCML;

/**
 * The root <code>TreeTableEntry</code> for viewing hierarchical structures of
 * table of contents in a JDB.
 *
 */
public class JTOCMLRootEntry extends TreeTableEntry {

   private static final String cvsid =
      "$Id: JTOCMLRootEntry.java,v 1.23 2003/09/06 02:09:37 devuser Exp $";

   /**
    * Creates a new JTOCMLRootEntry.
    *
    * @param name The name of the entry to create.
    * @param content The content that this entry represents.
    * @param view The view that this entry is in.
    */
    protected JTOCMLRootEntry(String name, Content content, TreeTableView view) {
      super(name, content, view);
      // Removes this entry as a change listener of its directory content, so children change only
      // when getAllChildren lists the directory again.
      content.removeContentChangeListener(this);
      setSortBy(-1, true);
      setDraggable(false);
      // The formatter pads integers to at least three digits, so 7 becomes 007 and 42 becomes 042,
      // while longer numbers are kept whole.
      if (threeDigitFormat == null) {
         threeDigitFormat = NumberFormat.getNumberInstance();
         threeDigitFormat.setMinimumIntegerDigits(3);
      }
   }

   /**
    * Picks the child entry type from the content class. A loaded JTOCML becomes a
    * JTOCMLTreeTableEntry, and a JDBFile such as the collections directory becomes a
    * JDBFileTreeTableEntry that shows files through WDMLTREE_FILTER. Any other content throws
    * IllegalArgumentException.
    */
   protected TreeTableEntry newEntry(Content content) {
      TreeTableEntry e = null;
      String eName = null;
      
      if(content instanceof JTOCML) {
         String jdbFileName = content.getCorrespondingJDBFile().getFileName();
         // Keeps the name up to its first dot and splits it on hyphens, so sol-42.tocml gives the
         // parts sol and 42, and the number is reformatted below into sol-042.
         eName = jdbFileName.substring(0, jdbFileName.indexOf('.'));
         String[] eNameElements = eName.split("-");
         int i = 0;
         try {
            i = Integer.parseInt(eNameElements[1]);
            eName = eNameElements[0] + "-" + threeDigitFormat.format(i);
         }
         catch (NumberFormatException nfe) {
            Trace.warning("Could not parse tocml site/sol #: " + 
                          eNameElements[1]);
            // When the second part is not an integer, a sol file is shown as sol-Unknown, while
            // any other prefix keeps its unpadded name, for example site-abc.
            if(eNameElements[0].equals("sol")) {
               eName = "sol-Unknown";
            }
         }
         
         e = new JTOCMLTreeTableEntry(eName, content, view);
      }
      else if (content instanceof JDBFile) {
         JDBFile file = (JDBFile) content;
         eName = file.getAbsoluteFile().getName();
         e = new JDBFileTreeTableEntry(eName, 
                                       file, 
                                       DownlinkDatabase.WDMLTREE_FILTER,
                                       view);
      } else {
         throw new IllegalArgumentException
            ("JTOCMLTreeTableEntry cannot be made from a content " +
             "of type " + content.getClassName());
      }

      return e;
   }

   /**
    * Create the root entry that the configuration needs.
    */
   public static JTOCMLRootEntry getRootNode(int configuration) {
      // Both root types share one content, a JDBFile set to the TOC directory preference; the
      // configuration only decides the display name and which files become children.
      JTOCMLRootEntry returnNode = null;      
      JDBFile fileContent = new JDBFile();
      fileContent.setPath(WITSPreferences.DOWNLINK_TOC_DIR_NAME);
      
      // The site and sol groups below cover every defined configuration from 0 to 13; any other
      // value throws before setConfiguration, so no root is returned without one. The root is
      // built with a null view.
      switch(configuration) {
         case JTOCMLTreeTableEntry.BY_SITE:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION:
         case JTOCMLTreeTableEntry.BY_SITE_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_SOL:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL:
            returnNode = new JTOCMLRootEntry("sites", fileContent, null);
            break;
         case JTOCMLTreeTableEntry.BY_SOL:
         case JTOCMLTreeTableEntry.BY_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION:            
            returnNode = new JTOCMLRootEntry("sols", fileContent, null);
            break;
         default:
            throw new IllegalArgumentException
               ("Unsupported JTOCMLTreeTableEntry type: " + 
                configuration);
      }
      //set the configuration
      returnNode.setConfiguration(configuration);
      return returnNode;
   }
      
   /**
    * One observer shared by all root entries, passed whenever a JTOCML is loaded or refreshed here
    * and removed from the old ones when the file set changes.
    */
   private static final ContentObserver CONTENT_OBSERVER =
      new ContentObserverAdapter();

   /**
    * Set by getRootNode after construction; it stays 0, which is BY_SITE, until then.
    */
   protected int configuration;

   public void setConfiguration(int configuration) {
      this.configuration = configuration;
   }
   public int getConfiguration() {
      return configuration;
   }

   /**
    * Answers from a fresh directory listing instead of the getAllChildren cache, so it takes no
    * lock and does not count the collections directory. An unknown configuration is logged and
    * reported as having no children.
    */
   public boolean hasChildren() {
      boolean result = false;
      File[] tocmls = null;

      switch(configuration) {
         case JTOCMLTreeTableEntry.BY_SITE:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION:
         case JTOCMLTreeTableEntry.BY_SITE_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_SOL:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL:
            tocmls =
               ((JDBFile) content).getAbsoluteFile().listFiles(siteTOCMLFilter);
            break;
         case JTOCMLTreeTableEntry.BY_SOL:
         case JTOCMLTreeTableEntry.BY_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION:
            tocmls =
               ((JDBFile) content).getAbsoluteFile().listFiles(solTOCMLFilter);
            break;
         default:
            Trace.error("Unknown TOCML tree configuration.");
      }
      if (tocmls != null && tocmls.length > 0) {
         result = true;
      }
      return result;
   }

   /**
    * Synchronized because it reads and rewrites oldTOCMLFiles, oldTOCML and allChildren; it
    * returns that same allChildren set every time, changed in place.
    */
   protected synchronized LinkedHashSet getAllChildren() {
      File[] tocmls = null;
      final File dir = ((JDBFile) content).getAbsoluteFile();

      switch(configuration) {
         case JTOCMLTreeTableEntry.BY_SITE:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION:
         case JTOCMLTreeTableEntry.BY_SITE_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_SOL:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL:
            tocmls = dir.listFiles(siteTOCMLFilter);
            break;
         case JTOCMLTreeTableEntry.BY_SOL:
         case JTOCMLTreeTableEntry.BY_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION:
            tocmls = dir.listFiles(solTOCMLFilter);
            break;
         default:
            Trace.error("Unknown TOCML tree configuration.");
      }
      
      // listFiles gives null when the path is not a directory or cannot be read, and tocmls also
      // stays null for an unknown configuration; the caches then stay as they were.
      if (tocmls == null) {
         // assume error, return empty list
         Trace.warning("error listing directory " + 
                       "\"" + dir + "\"" + 
                       " for TOCML files");
         allChildren.clear();
         return allChildren;
      }

      // Arrays.equals compares the File paths element by element and in order, so the cache is
      // reused only for the same files in the same order. On the first call oldTOCMLFiles is null
      // and the rebuild branch runs. On reuse, each cached JTOCML is reread from disk and
      // allChildren is kept.
      if (Arrays.equals(tocmls, oldTOCMLFiles)) {
         // same files, just reload data
         Trace.assertTrue(oldTOCMLFiles != null);
         for (int i = 0; i < oldTOCML.length; i++) {
            try {
               oldTOCML[i].refreshFromFile(CONTENT_OBSERVER, null);
            } catch (IOException ioe) {
               Trace.error(ioe,
                           "Error loading database table of contents: " +
                           oldTOCML[i].getCorrespondingJDBFile());
            } catch (MarshalException me) {
               Trace.error(me,
                           "Error loading database table of contents: " +
                           oldTOCML[i].getCorrespondingJDBFile());
            }
         }
      } else {
         
         // Stop observing the old contents first
         for (int i = 0; i < oldTOCML.length; i++) {
            // Old contents are detached from the shared observer before the arrays are replaced,
            // since afterwards they are no longer reachable here; on the first call oldTOCML is
            // empty and nothing is removed.
            oldTOCML[i].removeContentObserver(CONTENT_OBSERVER);
         }

         // different files
         oldTOCMLFiles = tocmls;
         oldTOCML = new JTOCML[tocmls.length];

         allChildren.clear();

         for (int i = 0; i < tocmls.length; i++) {
            try {
               // Content.getContent builds the JTOCML for the file with the TOCML mapping, and it
               // is then read from disk and added as a child; a file whose load throws is logged
               // and left out of allChildren.
               oldTOCML[i] = (JTOCML) Content.getContent(CONTENT_OBSERVER,
                                                         new JDBFile(tocmls[i]),
                                                         JTOCML.
                                                         getTOCMLMapping());
               oldTOCML[i].refreshFromFile(CONTENT_OBSERVER, null);
               allChildren.add(oldTOCML[i]);
            } catch (IOException ioe) {
               Trace.error(ioe,
                           "Error loading database table of contents: " +
                           oldTOCML[i].getCorrespondingJDBFile());
            } catch (MarshalException me) {
               Trace.error(me,
                           "Error loading database table of contents: " +
                           oldTOCML[i].getCorrespondingJDBFile());
            }
         }
      }
      
      // add the collections, if they exist
      allChildren.remove(new JDBFile(WITSPreferences.DOWNLINK_COLLECTIONS_DIR_NAME));
      // Any collections entry from an earlier call has just been removed because the reuse branch
      // keeps allChildren. Only sol configurations add it back, and only when the collections
      // directory exists and lists at least one subdirectory, so it comes after the TOCML files.
      switch(configuration) {
         case JTOCMLTreeTableEntry.BY_SOL:
         case JTOCMLTreeTableEntry.BY_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SOL_SITE:
         case JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION:
            
            JDBFile collecDir = 
              new JDBFile(WITSPreferences.DOWNLINK_COLLECTIONS_DIR_NAME);
            File[] collecs = null;
            if(collecDir.getAbsoluteFile().exists()) {
                collecs = collecDir.getAbsoluteFile().listFiles(Database.ISDIR_FILTER);
                // A null listing is logged and the collections are skipped; this break leaves the
                // switch.
                if (collecs == null) {
		     // assume error, skip the collections
		     Trace.warning("error listing directory " + 
		                    "\"" + collecDir.getAbsoluteFile() + "\"" + 
		                    " for collections files");
		    break;
		} else if (collecs.length > 0) {
                      allChildren.add(collecDir);
                }
            }
            break;
          default:
            break;
      }

      Trace.assertTrue(allChildren != null);
      return allChildren;
   }

   /**
    * Insertion-ordered children: the loaded JTOCMLs in listing order, then the collections
    * directory when it is added.
    */
   protected LinkedHashSet allChildren = new LinkedHashSet();

   /**
    * The last listing and the JTOCMLs loaded from it, index for index; together they let
    * getAllChildren reload instead of rebuilding when the directory is unchanged.
    */
   protected File[] oldTOCMLFiles = null;
   protected JTOCML[] oldTOCML = new JTOCML[0];

   /**
    * Files must pass TOCML_FILTER and a starts-with filter on sol or site, which splits sol TOCMLs
    * from site TOCMLs for the two root types.
    */
   protected WITSFileFilter solTOCMLFilter =
      DownlinkDatabase.TOCML_FILTER.and(
         new WITSFileFilter.StartsWithFilter("Sol tocml files","sol",
                                             DownlinkDatabase.TOCML_TYPE));
   protected WITSFileFilter siteTOCMLFilter =
      DownlinkDatabase.TOCML_FILTER.and(
         new WITSFileFilter.StartsWithFilter("Site tocml files","site",
                                             DownlinkDatabase.TOCML_TYPE));
 
    /**
     * formatting object for producing names of the form String-XXX
     */
    protected NumberFormat threeDigitFormat;
}
