package wits.core.downlink.field;

import java.io.File;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.LinkedHashSet;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.field.PseudoJDBFileTreeTableEntry;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.view.TreeTableView;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.tocml.JTOCEntry;
import wits.core.downlink.tocml.JTOCML;

/**
 * A <code>TreeTableEntry</code> for viewing hierarchical structures of
 * table of contents in a JDB.
 *
 */
public class JTOCMLTreeTableEntry extends TreeTableEntry {

   private static final String cvsid =
      "$Id: JTOCMLTreeTableEntry.java,v 1.21 2003/09/06 02:09:38 devuser Exp $";

   /**
    * The highest column index in each treeNodeTypesForConfigurations row. Entries at this depth
    * have leaf children.
    */
   public static final int MAX_INTERNAL_NODE_DEPTH = 3;

    //The various configurations which form the tree structure
   /**
    * The tree is organized by site then data state.
    */
   public static final int BY_SITE = 0;
   /**
    * The tree is organized by site, position, then data state.
    */
   public static final int BY_SITE_POSITION = 1;
   /**
    * The tree is organized by sol then data state.
    */
   public static final int BY_SOL = 2;
   /**
    * The tree is organized by site, instrument, then data state.
    */
   public static final int BY_SITE_INSTRUMENT = 3;
   /**
    * The tree is organized by site, position, instrument, then data state.
    */
   public static final int BY_SITE_POSITION_INSTRUMENT = 4;
   /**
    * The tree is organized by sol, instrument, then data state.
    */
   public static final int BY_SOL_INSTRUMENT = 5;
   /**
    * The tree is organized by sol, site, instrument, then data state.
    */
   public static final int BY_SOL_SITE_INSTRUMENT = 6;
   /**
    * The tree is organized by sol, site, position, instrument, then data state.
    */
   public static final int BY_SOL_SITE_POSITION_INSTRUMENT = 7;
   /**
    * The tree is organized by sol, site, then data state.
    */
   public static final int BY_SOL_SITE = 8;
   /**
    * The tree is organized by sol, site, position, then data state.
    */
   public static final int BY_SOL_SITE_POSITION = 9;

   /**
    * The tree is organized by site, sol, instrument, then data state.
    */
   public static final int BY_SITE_SOL_INSTRUMENT = 10;
   /**
    * The tree is organized by site, position, sol, instrument, then data state.
    */
   public static final int BY_SITE_POSITION_SOL_INSTRUMENT = 11;
   /**
    * The tree is organized by site, sol, then data state.
    */
   public static final int BY_SITE_SOL = 12;
   /**
    * The tree is organized by site, position, sol, then data state.
    */
   public static final int BY_SITE_POSITION_SOL = 13;

   /**
    * The strings used to represent the various tree configurations.
    */
   public static final String[] TREE_CONFIGURATION_NAMES = {
      "site", "site-position", "sol", "site-instrument",
      "site-position-instrument", "sol-instrument",
      "sol-site-instrument", "sol-site-position-instrument",
      "sol-site", "sol-site-position",
      "site-sol-instrument","site-position-sol-instrument",
      "site-sol", "site-position-sol"
   };
   
   /**
    * The node type codes must stay distinct from -1, which marks "no further internal nodes" in
    * the table below.
    */
   public static final int SOL_NODE = 101;
   public static final int SITE_NODE = 102;
   public static final int INSTRUMENT_NODE = 103;
   public static final int POSITION_NODE = 104;

   /**
    * Mapping of the internal node types for each node's depth per configuration
    * type.  Each row holds the node type for each of the 4 depths.  Thus, for
    * a BY_SITE tree the row is:
    * <p>
    * internal = {SITE_NODE, -1, -1, -1}
    * <p>
    * where that means that the site node is placed at depth="0" and -1 marks
    * that there are no further internal nodes below it.
    */
   protected static final int[][] treeNodeTypesForConfigurations = {
      { SITE_NODE, -1, -1, -1},
      { SITE_NODE, POSITION_NODE, -1, -1},
      { SOL_NODE,  -1, -1, -1},
      { SITE_NODE, INSTRUMENT_NODE, -1, -1},
      { SITE_NODE, POSITION_NODE, INSTRUMENT_NODE, -1},      
      { SOL_NODE, INSTRUMENT_NODE, -1, -1},
      { SOL_NODE, SITE_NODE, INSTRUMENT_NODE, -1},
      { SOL_NODE, SITE_NODE, POSITION_NODE, INSTRUMENT_NODE},
      { SOL_NODE, SITE_NODE, -1, -1},
      { SOL_NODE, SITE_NODE, POSITION_NODE, -1},      
      { SITE_NODE, SOL_NODE, INSTRUMENT_NODE, -1},
      { SITE_NODE, POSITION_NODE, SOL_NODE, INSTRUMENT_NODE},      
      { SITE_NODE, SOL_NODE, -1, -1},
      { SITE_NODE, POSITION_NODE, SOL_NODE, -1}      
   };

   /**
    * Creates a new JTOCMLTreeTableEntry.
    *
    * @param name The name of the entry to create.
    * @param content The content that this entry represents.
    * @param view The view that this entry is in.
    */
   public JTOCMLTreeTableEntry(String name, Content content, TreeTableView view) {
      super(name, content, view);
      content.removeContentChangeListener(this);
      setSortBy(-1, true);
      setDraggable(false);
      // threeDigitFormat is static, so the first entry built creates it and every entry shares it.
      if (threeDigitFormat == null) {
         threeDigitFormat = NumberFormat.getNumberInstance();
         threeDigitFormat.setMinimumIntegerDigits(3);
      }
   }

   /**
    * Children are built with a null view and pick up the root's view here. A JTOCML child's name
    * comes from its first entry. This works because filterJTOCML puts only entries sharing that
    * node's key into each child JTOCML.
    */
   protected TreeTableEntry newEntry(Content content) {
      TreeTableEntry newEntry = null;
      String eName = null;

      if (view == null) {
         view = ((TreeTableEntry) getTable().getRoot()).getView();
      }

      if (content instanceof JTOCML) {
         JTOCEntry firstEntry = (JTOCEntry) ((JTOCML) content).getTOCEntry(0);
         if (firstEntry == null) {
            Trace.warning("Empty TOCML in TreeTable.");
            // Returning null means an empty TOCML produces no child entry.
            return null;
         }

         int depthInTree = this.getDepth();
         int configuration = 
            ((JTOCMLRootEntry)getTable().getRoot()).getConfiguration();
         
         // An internal node must be at depth 0 to MAX_INTERNAL_NODE_DEPTH - 1 (0 to 2) so that
         // depthInTree + 1 stays inside the four-column row.
         if (depthInTree < 0 || 
             depthInTree > JTOCMLTreeTableEntry.MAX_INTERNAL_NODE_DEPTH - 1) {
            Trace.error
               ("Cannot setup JTOCML TreeTable properly: internal node at " +
                "depth " + depthInTree);
         }

         // determine the type of node depending on configuration
         int childNodeType = 
            treeNodeTypesForConfigurations[configuration][depthInTree + 1];
         
         // make the title name corresponding to that node
         switch(childNodeType) {
            case SITE_NODE:
               // For example, site 5 becomes "site-005" and position 12 becomes "pos-012".
               eName = "site-" + threeDigitFormat.format(firstEntry.getSite());
               break;
            case SOL_NODE:
               // A sol of -10000 is shown as "sol-Unknown" instead of a number.
               if(firstEntry.getSol() == -10000) {
                  eName = "sol-Unknown";
               } else {
                  eName = 
                     "sol-" + 
                     threeDigitFormat.format(firstEntry.getSol());
               }   
               break;
            case POSITION_NODE:
               eName = "pos-" + threeDigitFormat.format(firstEntry.getPosition());
               break;
            case INSTRUMENT_NODE:
               eName = firstEntry.getInstrument();
               break;
            default:
               Trace.error("Invalid node type in JTOCML Tree: " + childNodeType);
               break;
         }
         
         newEntry = new JTOCMLTreeTableEntry(eName, content, null);
         newEntry.setView(view);
      } else if (content instanceof JDBFile) {
         JDBFile file = (JDBFile) content;
         eName = file.getAbsoluteFile().getParentFile().getName();
         int depthInTree = this.getDepth();
         int configuration = 
            ((JTOCMLRootEntry) getTable().getRoot()).getConfiguration();
         switch (configuration) {
            case JTOCMLTreeTableEntry.BY_SITE:
            case JTOCMLTreeTableEntry.BY_SITE_POSITION:
            case JTOCMLTreeTableEntry.BY_SITE_INSTRUMENT:
            case JTOCMLTreeTableEntry.BY_SITE_POSITION_INSTRUMENT:
            case JTOCMLTreeTableEntry.BY_SITE_SOL_INSTRUMENT:
            case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL_INSTRUMENT:
            case JTOCMLTreeTableEntry.BY_SITE_SOL:
            case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL:
               // At depth 0 of a site-first tree, a directory child is the per-site collections
               // directory added by addCollectionChild, so it is labelled "collections".
               if (depthInTree == 0 &&
                   file.getAbsoluteFile().isDirectory()) {
                  eName = "collections";
               }
            break;
            default:
               break;
         }
         newEntry = new JDBFileTreeTableEntry(eName, 
                                              file, 
                                              DownlinkDatabase.WDMLTREE_FILTER,
                                              null);
         newEntry.setView(view);                                          
      } 
      else if(content instanceof JTOCEntry) {
         JTOCEntry tocEntry = (JTOCEntry) content;
         JDBFile dataStateFile =  (JDBFile)tocEntry.getDataStateFile();
         
          eName = dataStateFile.getAbsoluteFile().
                          getParentFile().
                          getName();
                          
          // Drops the text from the last '-' onward, so a directory named "abc-12" gives "abc". A
          // name without '-' is kept whole.
          if(eName.lastIndexOf('-') != -1) {
              eName = eName.substring(0, eName.lastIndexOf('-'));
          } 
                         
          int depthInTree = this.getDepth();
          int configuration = 
             ((JTOCMLRootEntry) getTable().getRoot()).getConfiguration();
          switch (configuration) {
             case JTOCMLTreeTableEntry.BY_SITE:
             case JTOCMLTreeTableEntry.BY_SITE_POSITION:
             case JTOCMLTreeTableEntry.BY_SITE_INSTRUMENT:
             case JTOCMLTreeTableEntry.BY_SITE_POSITION_INSTRUMENT:
             case JTOCMLTreeTableEntry.BY_SITE_SOL_INSTRUMENT:
             case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL_INSTRUMENT:
             case JTOCMLTreeTableEntry.BY_SITE_SOL:
             case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL:
                if (depthInTree == 0 &&
                    dataStateFile.getAbsoluteFile().isDirectory()) {
                   eName = "collections";
                }
             break;
             default:
                break;
          }
          
          newEntry = new PseudoJDBFileTreeTableEntry(eName,
                                                   dataStateFile,
                                                   DownlinkDatabase.WDMLTREE_FILTER,
                                                   tocEntry,
                                                   null);
          newEntry.setView(view);                                         
      }
      else {
         throw new IllegalArgumentException
            ("JTOCMLTreeTableEntry cannot be made from a content " +
             "of type " + content.getClassName());
      }
      return newEntry;
   }

   /**
    * Always true, so every node is offered as expandable; its real children are only worked out in
    * getAllChildren.
    */
   public boolean hasChildren() {
      return true;
   }

   /**
    * Builds a fresh set on every call. oldChildren is replaced only when the new set differs from
    * it.
    */
   protected LinkedHashSet getAllChildren() {
      LinkedHashSet newChildren = getNewChildren();
      
      if(!newChildren.equals(oldChildren)) {
         //remember the latest children
         oldChildren = newChildren;
      }
      
      return newChildren;
   }
   
   protected LinkedHashSet getNewChildren() {

      LinkedHashSet returnChildren = new LinkedHashSet();

      //the entry may no longer be in a table
      if(getTable() == null) {
         return returnChildren;
      }

      final JTOCML tocml = (JTOCML) content;
      final int depthInTree = this.getDepth();
      final int configuration =
         ((JTOCMLRootEntry) getTable().getRoot()).getConfiguration();

      if (depthInTree < 0 ||
         depthInTree > JTOCMLTreeTableEntry.MAX_INTERNAL_NODE_DEPTH) {
         Trace.error
            ("Cannot setup JTOCML TreeTable properly: internal node at " +
             "depth " + depthInTree);
      }
      
      //get the current node's type
      int currentNode = treeNodeTypesForConfigurations[configuration][depthInTree];
      
      //get the node type of the children of the current node
      int childNode;
      // At the deepest level there is no next column, so the children are the TOCML's own entries
      // (marked by -1).
      if(depthInTree < JTOCMLTreeTableEntry.MAX_INTERNAL_NODE_DEPTH) {
         childNode = treeNodeTypesForConfigurations[configuration][depthInTree + 1];
      }
      else {
         //child nodes of internal nodes at max depth are not internal nodes,
         //signified by -1 for their node type
         childNode = -1;
      }

      //prime with a Collection object, if appropriate
      addCollectionChild(returnChildren);
      
      //now step down the layers of nodes accordingly
      if(childNode == -1) {
         //children of this node are JTOCEntry nodes
         //add all entries as children
         addTOCEntries(returnChildren, tocml);
      }
      else {
         //children of this node are split up along some criteria.
         filterJTOCML(returnChildren, tocml, childNode);
      }      
      return returnChildren;
   }
   
   /**
    * Adds the site's collections directory, if it exists, only for site-first trees at depth 0.
    */
   protected void addCollectionChild(LinkedHashSet returnChildren) {
      final int depthInTree = this.getDepth();
      final int configuration =
         ((JTOCMLRootEntry) getTable().getRoot()).getConfiguration();
         
      switch(configuration) {
         case JTOCMLTreeTableEntry.BY_SITE:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION:
         case JTOCMLTreeTableEntry.BY_SITE_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL_INSTRUMENT:
         case JTOCMLTreeTableEntry.BY_SITE_SOL:
         case JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL:
            if(depthInTree == 0) {
               String siteNameElementString = this.getName();
               String site_number = siteNameElementString;
               
               //if the site name is of the alternate format
               if(siteNameElementString.indexOf('-') > -1) {
                  String[] siteNameElements = siteNameElementString.split("-");
                  try {
                     // Integer.parseInt drops the zero padding added for display, so "site-007"
                     // becomes "site-7". A name that fails to parse is kept as it is.
                     site_number = siteNameElements[0] + "-" + 
                                   Integer.parseInt(siteNameElements[1]);
                  }
                  catch (NumberFormatException nfe) {
                     Trace.error(nfe, "Could not parse site index in TOCML");
                  }
               }
                  
               JDBFile collecDir = 
                  new JDBFile(WITSPreferences.DOWNLINK_COLLECTIONS_DIR_NAME +
                              File.separator + site_number);
               if(collecDir.getAbsoluteFile().exists()) {
                  returnChildren.add(collecDir);
               }
            }
            break;
         default:
            break;
      }

   }
   
   protected void addTOCEntries(LinkedHashSet returnChildren, JTOCML tocml) {
      // Entries equal to one already added are dropped by the LinkedHashSet.
      for(int i = 0; i < tocml.getTOCEntryCount(); i++) {
         //since this is a leaf with a JTOCEntry, add to children
         returnChildren.add((JTOCEntry)tocml.getTOCEntry(i));
      }   
   }
      
   /**
    * Splits the parent's entries into one new JTOCML per distinct site, sol, position or
    * instrument value, keeping entry order within each group.
    */
   protected void filterJTOCML(LinkedHashSet returnChildren, JTOCML tocml, int childNode) {
      //this variable contains entries of the split up JTOCMLs
      Hashtable childrenLists = new Hashtable();
      
      //filter the entries of the parental JTOCML node
      JTOCML childTOCML = null;
      for(int i = 0; i < tocml.getTOCEntryCount(); i++) {
         JTOCEntry currentEntry = (JTOCEntry)tocml.getTOCEntry(i);
         
         //depending on what child node is, instantiate its
         //corresponding JTOCML, if it isn't already, and populate
         //it with the current entry
         switch(childNode) {
            case SITE_NODE:
               Integer siteKey = new Integer(currentEntry.getSite());
               
               childTOCML = (JTOCML)childrenLists.get(siteKey);
               
               if(childTOCML == null) {
                  childTOCML = new JTOCML();
                  childrenLists.put(siteKey, childTOCML);
               }
               childTOCML.addTOCEntry(currentEntry);
               break;
            case SOL_NODE:
               Integer solKey = new Integer(currentEntry.getSol());
               
               childTOCML = (JTOCML)childrenLists.get(solKey);
               
               if(childTOCML == null) {
                  childTOCML = new JTOCML();
                  childrenLists.put(solKey, childTOCML);
               }
               childTOCML.addTOCEntry(currentEntry);
               break;
            case POSITION_NODE:
               Integer positionKey = new Integer(currentEntry.getPosition());
               
               childTOCML = (JTOCML)childrenLists.get(positionKey);
               
               if(childTOCML == null) {
                  childTOCML = new JTOCML();
                  childrenLists.put(positionKey, childTOCML);
               }
               childTOCML.addTOCEntry(currentEntry);
               break;
            case INSTRUMENT_NODE:
               String instrumentKey = currentEntry.getInstrument();
               
               // Hashtable rejects a null key, so every entry must have a non-null instrument
               // here.
               childTOCML = (JTOCML)childrenLists.get(instrumentKey);
               
               if(childTOCML == null) {
                  childTOCML = new JTOCML();
                  childrenLists.put(instrumentKey, childTOCML);
               }
               childTOCML.addTOCEntry(currentEntry);
               break;
            default:
               Trace.error("Invalid node type in JTOCML tree: " + childNode);
               break;
         }
      }      

      //add all collated JTOCMLs as children to the returning 
      //LinkedHashSet
      returnChildren.addAll(childrenLists.values());   
   }

    /**
     * The set most recently built by getNewChildren that differed from the previous one.
     */
    protected LinkedHashSet oldChildren;
   
    /**
     * formatting object for producing names of the form String-XXX
     */
    protected static NumberFormat threeDigitFormat;
}
