package wits.core.common.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import wits.core.common.debug.Trace;

/**
 *  Instances of ContentChangeEvent describe changes that can be made 
 *  to a Content to support undo/redo functionality.  Methods are 
 *  provided that create ContentChangeEvents for handling such changes. 
 *  This class also provides methods for applying these operations 
 *  between instances of Content, to support undoing/redoing changes 
 *  that may have been made to a different Content than the one where 
 *  the change first occurred.
 */
public class ContentChangeEvent extends EventObject {
    private final static String cvsid = "$Id: ContentChangeEvent.java,v 1.18 2003/11/06 16:10:19 rroe Exp $";

    /**
     *  The Content had a non-list item set.
     */
    public static final int NONLIST_SET = 0;

    /**
     *  The Content had an item added to its list.
     */
    public static final int LIST_ADD_ITEM = 1;

    /**
     *  The Content had an item added to its list at a 
     *  specific position.
     */
    public static final int LIST_ADD_ITEM_AT = 2;

    /**
     *  The Content had an item removed from its list.
     */
    public static final int LIST_REMOVE_ITEM = 3;

    /**
     *  The Content had all its list items removed.
     */
    public static final int LIST_CLEAR = 4;

    /**
     *  The Content had its list replaced with a new list.
     */
    public static final int LIST_SET = 5;

    /**
     *  The Content had one of its list items replaced.
     */
    public static final int LIST_ITEM_SET = 6;

    /**
     * Constructs an object of this class, which identifies
     * an operation being performed on a Content.
     */
    public ContentChangeEvent(Content source, String elementName, 
                              int operation, Object undoValue, 
                              Object redoValue, int index) {
        // Nothing is checked or copied here. undo and redo later apply undoValue and redoValue by
        // reference to the source.
        super(source);

        this.elementName = elementName;
        this.operation = operation;
        this.undoValue = undoValue;
        this.redoValue = redoValue;
        this.index = index;
    } // constructor

    /**
     * Creates a new ContentChangeEvent, based on this one, 
     * for another Content.  The sole purpose of this method 
     * is to create undo/redoValues which are based on the values 
     * of the specified Content.  If no item of the newSource matches 
     * the undoValue of a removed list item, the new event has a null 
     * undoValue.
     */
    public ContentChangeEvent createRedirectedEvent(Content newSource) {
        // Throws for null or for a Content of another class. For the same source, this event is
        // returned unchanged.
        if (newSource == null)
            throw new IllegalArgumentException("null argument");
        if (!newSource.getClass().equals(getSource().getClass()))
            throw new IllegalArgumentException("newSource class = " +
                                               newSource.getClass() + "original source class = " +
                                               source.getClass());

        // This is an identity check, so an equal but distinct Content still gets a new event.
        if (newSource == source)
            return this;

        // A Content redo value, or each item of a Content array, is cloned so the two events do
        // not hold the same child. Any other redo value is shared.
        Object newRedoValue = redoValue;
        if (redoValue != null && redoValue instanceof Content)
            newRedoValue = ((Content)redoValue).clone();
        else if (redoValue instanceof Content[]) {
            Content[] items = ((Content[]) redoValue).clone();
            for (int i = 0; i < items.length; i++)
                items[i] = (items[i] == null) ? null : (Content) items[i].clone();
            newRedoValue = items;
        }

        // Add operations have a null undoValue, and it stays null. They also have no case in the
        // switch.
        Object newUndoValue = null;
        if (undoValue != null) {
            switch (operation) {
            case NONLIST_SET:
            case LIST_CLEAR:
            case LIST_SET:
                // For whole-field operations, the undo value is read from newSource now, not
                // copied from the original event.
                newUndoValue = newSource.getElement(elementName);
                break;
            case LIST_REMOVE_ITEM:
                // the last equal item of the new source is used
                Enumeration eItems = newSource.enumerateElement(elementName);
                Object eItem = null;
                Object newItem = null;
                while (eItems.hasMoreElements()) {
                    eItem = eItems.nextElement();
                    if (areEqual(undoValue, eItem)) {
                        newItem = eItem;
                    }
                } // whileloop
                // A miss is only logged. The event is still built, with a null undoValue.
                if (newItem == null) {
                    Trace.warning("Failed to find suitable undoValue while " +
                                  "creating redirected CCE " + this.toString() +
                                  "for newSource " + newSource);
                }
                newUndoValue = newItem;
                break;
            case LIST_ITEM_SET:
                // Uses the same index as in the original source.
                newUndoValue = newSource.getElement(elementName, index);
                break;
            } // switch
        } // if not an add event so has an undo 
        return new ContentChangeEvent(newSource, elementName, operation, 
                                      newUndoValue, newRedoValue, index);
    } // createRedirectedEvent

    /**
     * Creates and returns a list of ContentChangeEvents for recreating
     * newContent from oldContent (a state redo of sorts).
     */
    public static List contentDiff(Content oldContent, Content newContent) {
        // Both Contents must be non-null and of exactly the same class. Every event names
        // oldContent or one of its children as source, so redoing the list in order turns
        // oldContent into newContent.
        if (oldContent == null || newContent == null)
            throw new IllegalArgumentException("Null argument");

        if (!oldContent.getClass().equals(newContent.getClass())) 
            throw new IllegalArgumentException("Contents being diff'd are" +
                                               " not of the same class.");
        // Events for non-list fields come first, then each list field in turn.
        List diff = new ArrayList();

        // Diff non-list fields

        for (Iterator i=oldContent.getElementNames(Content.NONLIST_ELEMENT);
             i.hasNext(); ) {
            String elementName = (String)i.next();
            // Visibility differences never produce an event.
            if (elementName.equals("_visible"))
                continue; // skip visibility field
            Object newItem, oldItem;
            oldItem = oldContent.getElement(elementName);
            newItem = newContent.getElement(elementName);
            if (!areEqual(oldItem, newItem)) {
                // Unequal children with the same id are diffed recursively, so their events use
                // the child as source. Otherwise a Content field gets a clone of the new value,
                // and any other type gets the value itself.
                if (oldItem instanceof Content &&
                    newItem instanceof Content &&
                    (((Content)oldItem).getId().equals(((Content)newItem).getId())) ){
                    // "diff" objects with the same ID
                    diff.addAll(contentDiff((Content)oldItem,
                                            (Content)newItem));
                }
                else if (oldContent.isElementOfType
                         (elementName, Content.CONTENT_ELEMENT)) {
                    // Content operation
                    diff.add(new ContentChangeEvent(oldContent, elementName, NONLIST_SET,
                                                    oldItem, 
                                                    (newItem == null) ? null :
                                                    ((Content)newItem).clone(),
                                                    -1));
                }
                else { // Non-Content operation
                    diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                    NONLIST_SET, oldItem, 
                                                    newItem, -1));
                }
            } // if !areEqual
        } // for (enumeration)

        // Diff list fields
        for (Iterator i=oldContent.getElementNames(Content.LIST_ELEMENT);
             i.hasNext(); ) {
            String elementName = (String)i.next();
            int undoIndex, redoIndex;
            // Decides whether list items are matched by getId() or by the items' own equals and
            // hashCode.
            boolean isContent = 
                oldContent.isElementOfType(elementName, Content.CONTENT_ELEMENT);
            // List fields are read as Object[]. A null list and a zero-length list are treated
            // alike.
            Object[] oldList = (Object[]) oldContent.getElement(elementName);
            Object[] newList = (Object[]) newContent.getElement(elementName);

            // Check for empty lists
            if ((newList == null || newList.length == 0) &&
                (oldList == null || oldList.length == 0)) {
                // Nothing to do
            }
            else if (newList == null || newList.length == 0) {
                // An emptied list becomes a single LIST_CLEAR event that carries the whole old
                // array for undo.
                diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                LIST_CLEAR, 
                                                oldList, null, -1));
            }
            else if (oldList == null || oldList.length == 0) {
                // A list that was empty becomes a single LIST_SET event with the whole new array.
                // Its items are not cloned.
                diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                LIST_SET, 
                                                oldList, 
                                                newList, -1));
            }
            else { // Now we're down to the hard case...remove then add
                // Redo indices of the old items still in the new list, in old-list order
                int keptRedoIndex[] = new int[newList.length];
                int keptCount = 0;
                // Undo index of each kept item, indexed by its redo index
                int undoIndexOf[] = new int[newList.length];
                // Maps each new item's key to its new index. Matched keys are removed, so
                // afterwards the map holds only added items. With duplicate Content ids, the last
                // index wins, and only one old item can match that id.
                LinkedHashMap newItemIndexMap = new LinkedHashMap(oldList.length);

                // Process Content entries
                if (isContent) {
                    // Process new Content items
                    for (int j=0; j<newList.length; j++) {
                        newItemIndexMap.put(((Content)newList[j]).getId(), new Integer(j));
                    }
                    // Process old Content items, checking for existence in new list
                    for (undoIndex=0; undoIndex < oldList.length; undoIndex++) {
                        // remove, not get, so each new position can be claimed by at most one old
                        // item.
                        Integer intObject = 
                            (Integer)newItemIndexMap.remove(((Content)oldList[undoIndex]).getId());
                        if (intObject != null) {
                            redoIndex = intObject.intValue();
                            keptRedoIndex[keptCount++] = redoIndex;
                            // undoIndexOf is filled only at kept redo positions, and only those
                            // positions are read later.
                            undoIndexOf[redoIndex] = undoIndex;
                            // Process field differences
                            if (!areEqual(oldList[undoIndex], newList[redoIndex])) {
                                diff.addAll(contentDiff((Content)oldList[undoIndex], 
                                                        (Content)newList[redoIndex]));
                            }
                        }
                        else { // REMOVE_ITEM
                            // Removed items get index -1. Their events come before any move or add
                            // event for this field.
                            diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                            LIST_REMOVE_ITEM, 
                                                            oldList[undoIndex], null, -1));
                        }
                    } // for undoIndex
                } // Content handling
                else { // non-Content handling
                    // Process new items
                    for (int j=0; j < newList.length; j++) {
                        // Non-Content items are matched by their own equals. Each new position is
                        // kept under its own index, so repeated values each have an entry.
                        newItemIndexMap.put(new Integer(j), new Integer(j));
                    }
                    // Process old items, checking for existence in new list
                    for (undoIndex=0; undoIndex<oldList.length; undoIndex++) {
                        Integer intObject = null;
                        for (Iterator it = newItemIndexMap.values().iterator(); it.hasNext(); ) {
                            Integer candidate = (Integer)it.next();
                            Object newItem = newList[candidate.intValue()];
                            if (oldList[undoIndex] == null ? newItem == null
                                : oldList[undoIndex].equals(newItem)) {
                                intObject = candidate;
                                it.remove();
                                break;
                            }
                        }
                        if (intObject != null) {
                            redoIndex = intObject.intValue();
                            keptRedoIndex[keptCount++] = redoIndex;
                            undoIndexOf[redoIndex] = undoIndex;
                            // Process field differences
                            if (!areEqual(oldList[undoIndex], newList[redoIndex])) {
                                diff.addAll(contentDiff((Content)oldList[undoIndex], 
                                                        (Content)newList[redoIndex]));
                            }
                        }
                        else { // REMOVE_ITEM
                            diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                            LIST_REMOVE_ITEM, 
                                                            oldList[undoIndex], null, -1));
                        }
                    } // for undoIndex
                } // non-Content handling

                // Differences between neighbouring kept redo indices; a
                // non-positive value marks an item that is out of order
                int deltas[] = new int[keptRedoIndex.length-1];
                // The array is sized from newList.length, but only the first keptCount-1 deltas
                // are live.
                int deltaCount = keptCount-1;
                for (int j=0; j<keptCount-1; j++) {
                    deltas[j] = keptRedoIndex[j+1] - keptRedoIndex[j];
                }
                // Move out-of-order items, recording a remove/add pair for each move
                for (int j=0; j<deltaCount; j++) {
                    // Example: kept redo indices [0,2,1,3] give deltas [2,-1,2]. At j=1 the item
                    // with redo index 1 moves back to position 1. This yields [0,1,2,3] and one
                    // remove/add pair with add index 1.
                    if (deltas[j] <= 0) {
                        boolean moveBack;
                        int movedRedoIndex;
                        // If this delta plus the next one is negative, the item at j moves
                        // forward. Otherwise the item at j+1 moves back.
                        if (j < deltaCount-1 && deltas[j] + deltas[j+1] < 0) {
                            moveBack = false;
                            movedRedoIndex = keptRedoIndex[j];
                        }
                        else {
                            moveBack = true;
                            movedRedoIndex = keptRedoIndex[j+1];
                        }
                        // Neighbours shift one slot while the running delta sum stays
                        // non-positive. k stops at the first positive sum, or runs past the end,
                        // giving position 0 or keptCount-1.
                        int deltaSum = 0;
                        int k;
                        if (moveBack) {
                            for (k=j; k>=0; k--) {
                                deltaSum += deltas[k];
                                if (deltaSum > 0) break;
                                if (k>0) deltas[k] = deltas[k-1];
                                keptRedoIndex[k+1] = keptRedoIndex[k];
                            }
                        }
                        else {
                            for (k=j; k<deltaCount; k++) {
                                deltaSum += deltas[k];
                                if (deltaSum > 0) break;
                                if (k<deltaCount-1) deltas[k] = deltas[k+1];
                                keptRedoIndex[k] = keptRedoIndex[k+1];
                            }
                        }
                        int fromPos = j + (moveBack ? 1 : 0);
                        int toPos = k + (moveBack ? 1 : 0);
                        keptRedoIndex[toPos] = movedRedoIndex;
                        // Only the deltas around the vacated slot and the filled slot are
                        // recomputed. The bounds checks keep every index within 0..keptCount-2.
                        if (fromPos+1 < keptCount)
                            deltas[fromPos] = keptRedoIndex[fromPos+1] - keptRedoIndex[fromPos];
                        if (fromPos-1 >= 0)
                            deltas[fromPos-1] = keptRedoIndex[fromPos] - keptRedoIndex[fromPos-1];
                        if (toPos+1 < keptCount)
                            deltas[toPos] = keptRedoIndex[toPos+1] - keptRedoIndex[toPos];
                        if (toPos-1 >= 0)
                            deltas[toPos-1] = keptRedoIndex[toPos] - keptRedoIndex[toPos-1];
                        // Each move is a remove followed by an add of the same old item. The add
                        // index is the position among kept items (toPos), not the item's index in
                        // newList.
                        diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                        LIST_REMOVE_ITEM, 
                                                        oldList[undoIndexOf[movedRedoIndex]], 
                                                        null, -1));
                        diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                        LIST_ADD_ITEM_AT, null, 
                                                        oldList[undoIndexOf[movedRedoIndex]], 
                                                        toPos));
                        // Backs j up, by two for a forward move and one for a back move, so the
                        // loop increment rechecks deltas the move may have made non-positive. -1
                        // becomes 0 after j++.
                        if (!moveBack)
                            j = Math.max(-1, j-2);
                        else
                            j = Math.max(-1, j-1);
                    }
                }

                // Add the new items that were not in the old list
                for (Iterator it=newItemIndexMap.values().iterator(); it.hasNext(); ) {
                    // Whatever is still in the map was never matched. These items are added at
                    // their newList index, in the map's insertion order, after all moves.
                    int newIndex = ((Integer)it.next()).intValue();
                    if (oldContent.isElementOfType(elementName, Content.CONTENT_ELEMENT)) {
                        // Only Content items are cloned.
                        diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                        LIST_ADD_ITEM_AT, null, 
                                                        ((Content)newList[newIndex]).clone(), 
                                                        newIndex));
                    }
                    else {
                        diff.add(new ContentChangeEvent(oldContent, elementName, 
                                                        LIST_ADD_ITEM_AT, null, 
                                                        newList[newIndex], newIndex));
                    }
                }
            } // List-processing section
        } // for (enumeration)
        return diff;
    } // contentDiff

    /**
     *  Array of operation types used for string conversion and
     *  error processing.
     */
    public static final String[] OPERATION_NAME = 
        { "Non-List Set", "List Add Item", "List Add Item At", 
          "List Remove Item", "List Clear", "List Set", 
          "List Item Set", "Operation Name"
        };

    /**
     *  Undoes the change represented by this event.
     */
    public void undo() {
        // Each branch inverts the matching branch in redo. An unknown operation is only traced,
        // never thrown.
        Content source = (Content)this.source;
        if (operation == NONLIST_SET) 
            source.setElement(elementName, undoValue);
        else if (operation == LIST_ADD_ITEM || 
                 operation == LIST_ADD_ITEM_AT) {
            // An add is undone by removing the redoValue object, not by index.
            source.removeElement(elementName, redoValue);
        }
        else if (operation == LIST_REMOVE_ITEM) 
            source.addElement(elementName, index, undoValue);
        else if (operation == LIST_CLEAR || operation == LIST_SET) {
            // Clear and set both restore the whole old array stored in undoValue.
            source.setElement(elementName, undoValue);
        }
        else if (operation == LIST_ITEM_SET) {
            source.setElement(elementName, index, undoValue);
        }
        else { 
            Trace.error("Unrecognized operation " + operation);
        }
    } // undo

    /**
     *  Redoes the change represented by this event.
     */
    public void redo() {
        Content source = (Content)this.source;
        if (operation == NONLIST_SET) 
            source.setElement(elementName, redoValue);
        else if (operation == LIST_ADD_ITEM) {
            // LIST_ADD_ITEM appends. LIST_ADD_ITEM_AT inserts at index.
            source.addElement(elementName, redoValue);
        }
        else if (operation == LIST_ADD_ITEM_AT)
            source.addElement(elementName, index, redoValue);
        else if (operation == LIST_REMOVE_ITEM) 
            source.removeElement(elementName, undoValue);
        else if (operation == LIST_CLEAR) {
            source.clearElement(elementName);
        }
        else if (operation == LIST_SET) {
            source.setElement(elementName, redoValue);
        }
        else if (operation == LIST_ITEM_SET) {
            source.setElement(elementName, index, redoValue);
        }
        else { 
            Trace.error("Unrecognized operation " + operation);
        }
    } // redo 

    private static Iterator EMPTY_ITERATOR = Collections.EMPTY_LIST.iterator();

    /**
     * List all Content objects referenced by the redoValue.  Useful for
     * keeping references between ContentChangeHistory objects and
     * Content objects.
     */
    public List getContentAddedOnRedo() {
        // For arrays and lists, only the first element's type is checked. ContentChangeHistory
        // starts listening to each Content returned here.
        if (redoValue == null) {
            return Collections.EMPTY_LIST;
        }
        else if (redoValue instanceof Content) {
            ArrayList newOne = new ArrayList(1);
            newOne.add(redoValue);
            return Collections.unmodifiableList(newOne);
        }
        else if (redoValue instanceof Object[]               &&
                 ((Object[])redoValue).length > 0            &&
                 ((Object[])redoValue)[0] instanceof Content) {
            // A read-only view backed by the redo array, not a copy.
            return Collections.unmodifiableList(Arrays.asList((Object[])redoValue));
        }
        else if ((redoValue instanceof List)                 &&
                 ((List)redoValue).size() > 0                &&
                 ((List)redoValue).get(0) instanceof Content) {
            return Collections.unmodifiableList((List)redoValue);
        }
        else { // Punt
            return Collections.EMPTY_LIST;
        }
    }
    /**
     * Mirrors getContentAddedOnRedo for undoValue, but a List undoValue yields an empty list.
     */
    public List getContentRemovedOnRedo() {
        if (undoValue == null) {
            return Collections.EMPTY_LIST;
        }
        else if (undoValue instanceof Content) {
            ArrayList newOne = new ArrayList(1);
            newOne.add(undoValue);
            return Collections.unmodifiableList(newOne);
        }
        else if (undoValue instanceof Object[]                &&
                 ((Object[])undoValue).length > 0             &&
                 ((Object[])undoValue)[0] instanceof Content  ) {
            return Collections.unmodifiableList(Arrays.asList((Object[])undoValue));
        }
        else { // Punt
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Returns the name of the field in the Content
     * that was modified by the change.
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * Returns the operation that modified this Content.  This will be one
     * of the operation constants of this class.  
     */
    public int getOperation() {
        return operation;
    }

    /**
     * Returns the name of the operation identified by this ContentChangeEvent.
     */
    public String getOperationName() {
        return getOperationName(operation);
    }

    /**
     * Returns the name of the operation given its integer identifier.  Throws 
     * IllegalArgumentException if the operation number is unknown.
     */
    public static String getOperationName(int selectedOp) {
        // Positions in OPERATION_NAME must match the operation constants 0 to 6. Its eighth entry
        // means 7 is accepted without throwing.
        if (selectedOp < 0 || selectedOp >= OPERATION_NAME.length)
            throw new IllegalArgumentException("unknown operation " + selectedOp);
        return OPERATION_NAME[selectedOp];
    } // getOperationName

    /**
     * Returns the value before the change that this event represents.
     */
    public Object getUndoValue() {
        return undoValue;
    }

    /**
     * Returns the value after the change that this event represents.
     */
    public Object getRedoValue() {
        return redoValue;
    }

    /**
     * Returns the index of the affected list item.  -1 if not a list operation.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns a string representation of this event, exposing its internal fields.
     */
    public String toString() {
        // Throws IllegalArgumentException when the operation is outside the OPERATION_NAME range.
        return "ContentChangeEvent: source = " + source.toString() + 
            ", element name = " + elementName + ", operation = " + 
            getOperationName(operation) + ", index = " + index +
            ", undoValue = " + undoValue + ", redoValue = " + redoValue;
    } // toString

    //--------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------

    protected int    operation;
    protected String elementName;
    protected Object undoValue;
    protected Object redoValue;
    protected int    index;

    //--------------------------------------------------------------------
    // PRIVATE METHODS (SUPPORT)
    //--------------------------------------------------------------------

    // Inspect two Objects for equality, allowing for nulls.  Also
    // requires both to be of the same class.
    //
    private static boolean areEqual(Object o1, Object o2) {

        // The class check comes first, so an object never equals an instance of a subclass here,
        // whatever its equals says.
        if (o1 == o2) return true;
        else if (o1 == null || o2 == null) return false;
        else if (!o1.getClass().equals(o2.getClass())) return false;
        else return o1.equals(o2);

    } // areEqual

    // Displays an Array of Objects along with a label string.  Intended
    // for debugging purposes.
    //
    private static void displayObjectArray(String label, Object[] array) {

        System.out.print(label + ":\t");
        for (int j=0; j<array.length; j++) {
            System.out.print(array[j] + " ");
        }
        System.out.println();

    } // displayObjectArray

    // Displays the first entries of an Array of ints along with a label
    // string.  Intended for debugging purposes.
    //
    private static void displayIntArray(String label, int[] array, int limit) {

        System.out.print(label + ":\t");
        for (int j=0; j<limit; j++) {
            if (array[j] >= 0) System.out.print(" ");
            System.out.print(array[j] + " ");
        }
        System.out.println();

    } // displayIntArray

} // class ContentChangeEvent
