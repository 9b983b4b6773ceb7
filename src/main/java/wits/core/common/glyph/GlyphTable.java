package wits.core.common.glyph;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import wits.core.common.event.EventListenerList;

/**
 * <P>GlyphTable is a container for Glyph objects to be rendered in a particular
 * context (e.g., Uplink, Downlink, Common). The application has one static
 * instance for each context (see e.g., GlyphTable.getUplinkGlyphTable()).
 * This table keeps track of all the Glyphs that are currently available for
 * display in its associated context.</P>
 */

public class GlyphTable {

  private static final String cvsid =
    "$Id: GlyphTable.java,v 1.10 2003/11/04 23:23:38 asmith Exp $";

  /**
   * This is created by its getter on the first call.
   */
  protected static GlyphTable uplinkGlyphTable = null;

  protected static GlyphTable downlinkGlyphTable = null;

  protected static GlyphTable commonGlyphTable = null;

  // constructor --------------------------------------------------------------

  /**
   * Constructs a new GlyphTable with the specified name. The name may be used
   * by others to identify the meaning of this GlyphTable.
   */
  protected GlyphTable(String name) {
    // The name is not checked and may be null. The constructor is protected, so other code reaches
    // tables through the static getters.
    this.name = name;
  }

  // public listener methods --------------------------------------------------

  /**
   * Registers a GlyphTableListener with this GlyphTable.
   */
  public void addGlyphTableListener(GlyphTableListener listener) {
    listenerList.add(listener);
  }

  /**
   * Unregisters a GlyphTableListener from this GlyphTable.
   */
  public boolean removeGlyphTableListener(GlyphTableListener listener) {
    return listenerList.remove(listener);
  }

  // public misc methods ------------------------------------------------------

  /**
   * Runs the specified task synchronized against this GlyphTable's internal
   * data structure. Rethrows any exceptions that occur, wrapped in an
   * InvocationTargetException.
   */
  public void invokeSynchronized(Runnable task)
    throws InvocationTargetException {
    if (task == null) throw new IllegalArgumentException("null task");
    // Collections.synchronizedSet locks on the set itself, so holding this monitor blocks every
    // add, remove and contains call from other threads. Iterating getGlyphIterator() should happen
    // inside such a task.
    synchronized (glyphs) {
      try {
        task.run();
      } catch (Exception e) {
        // Only Exceptions are wrapped. Errors thrown by the task pass through unchanged.
        throw new InvocationTargetException(e);
      }
    }
  }

  /**
   * Fires glyphTableChanged() to the registered listeners.
   */
  public void fireGlyphTableChanged() {
    EventListener[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i++)
      ((GlyphTableListener) listeners[i]).glyphTableChanged(this);
  }

  /**
   * Adds a Glyph to this GlyphTable. Notifies all registered GlyphTable
   * listeners via glyphAdded. If the specified <B>fireChanged</B> is
   * true, invokes fireGlyphTableChanged().
   */
  public void addGlyph(Glyph glyph, boolean fireChanged) {
    if (glyph == null) throw new IllegalArgumentException("null glyph");
    // Adding a glyph that is already present does nothing, and neither the glyph nor the listeners
    // are notified.
    if (!glyphs.add(glyph)) return;
    // The glyph learns it was added before any listener hears glyphAdded.
    glyph.addedToTable(this);
    // notify listeners of the added glyph
    fireGlyphAdded(glyph);
    // notify listeners of the change
    if (fireChanged) fireGlyphTableChanged();
  }

  /**
   * Adds a Glyph to this GlyphTable. Updates all registered GlyphTable
   * listeners via glyphAdded and glyphTableChanged.
   */
  public void addGlyph(Glyph glyph) {
    addGlyph(glyph, true);
  }

  /**
   * Adds all Glyphs from the specified <I>collection</I> to this GlyphTable.
   */
  public void addAll(Collection collection, boolean fireChanged) {
    if (collection == null)
      throw new IllegalArgumentException("null collection");
    boolean changed = false;
    for (Iterator iter = collection.iterator(); iter.hasNext(); ) {
      Glyph glyph = (Glyph) iter.next();
      // Glyphs already present, including repeats within the collection itself, are skipped. A
      // null element reaches addGlyph and throws, and the glyphs added before it stay in the
      // table.
      if (glyphs.contains(glyph)) continue;
      // glyphAdded still fires once for each glyph. Only glyphTableChanged is batched into a
      // single call at the end.
      addGlyph(glyph, false);
      changed = true;
    }
    if (fireChanged && changed) fireGlyphTableChanged();
  }

  /**
   * Adds all Glyphs from the specified <I>collection</I> to this GlyphTable.
   */
  public void addAll(Collection collection) {
    addAll(collection, true);
  }

  /**
   * Removes a Glyph from this GlyphTable. Updates all registered GlyphTable
   * listeners. Returns true if the Glyph was in this GlyphTable, else returns
   * false, in which case, no notifications of change are issued.
   */
  public boolean removeGlyph(Glyph glyph, boolean fireChanged) {
    // An absent or null glyph returns false with no notification.
    if (!glyphs.remove(glyph)) return false;
    // Listeners get no per-glyph removal event, because GlyphTableListener has none. Only
    // glyphTableChanged reports removals.
    glyph.removedFromTable(this);
    if (fireChanged) fireGlyphTableChanged();
    return true;
  }

  /**
   * Removes a Glyph from this GlyphTable. Updates all registered GlyphTable
   * listeners. Returns true if the Glyph was in this GlyphTable, else returns
   * false, in which case, no notifications of change are issued.
   */
  public boolean removeGlyph(Glyph glyph) {
    return removeGlyph(glyph, true);
  }

  /**
   * Removes all Glyphs in the specified <I>collection</I> from this GlyphTable.
   */
  public void removeAll(Collection collection, boolean fireChanged) {
    if (collection == null)
      throw new IllegalArgumentException("null collection");
    boolean changed = false;
    // The non-short-circuit |= makes every element get removed. With changed already true, a ||
    // form would stop removing glyphs.
    for (Iterator iter = collection.iterator(); iter.hasNext(); )
      changed |= removeGlyph((Glyph) iter.next(), false);
    if (fireChanged && changed) fireGlyphTableChanged();
  }

  /**
   * Removes all Glyphs in the specified <I>collection</I> from this GlyphTable.
   */
  public void removeAll(Collection collection) {
    removeAll(collection, true);
  }

  /**
   * Clears all Glyphs from this GlyphTable. If the specified
   * <B>fireChanged</B> is true, invokes fireGlyphTableChanged().
   */
  public void clear(boolean fireChanged) {
    // An empty table sends no notification, even when fireChanged is true.
    if (glyphs.size() == 0) return;

    // Copy to temporary list.
    List temp = new LinkedList();
    // The set is emptied before any removedFromTable callback runs. Each glyph therefore sees the
    // table already empty, and a callback can change the table without disturbing this loop.
    temp.addAll(glyphs);
    glyphs.clear();

    // notify each removed glyph
    for (Iterator iter = temp.iterator(); iter.hasNext(); )
      ((Glyph) iter.next()).removedFromTable(this);

    if (fireChanged) fireGlyphTableChanged();
  }

  /**
   * Clears all Glyphs from this GlyphTable. Updates all registered
   * GlyphTable listeners.
   */
  public void clear() {
    clear(true);
  }

  /**
   * Returns the name of this GlyphTable, as passed in the constructor.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the GlyphTable for the uplink context.
   */
  public static GlyphTable getUplinkGlyphTable() {
    if (uplinkGlyphTable == null)
      uplinkGlyphTable = new GlyphTable("Uplink");
    return uplinkGlyphTable;
  }

  /**
   * Returns the GlyphTable for the downlink context.
   */
  public static GlyphTable getDownlinkGlyphTable() {
    if (downlinkGlyphTable == null)
      downlinkGlyphTable = new GlyphTable("Downlink");
    return downlinkGlyphTable;
  }

  /**
   * Returns the GlyphTable for the app-wide common context.
   */
  public static GlyphTable getCommonGlyphTable() {
    if (commonGlyphTable == null)
      commonGlyphTable = new GlyphTable("Common");
    return commonGlyphTable;
  }

  /**
   * Returns the number of Glyph objects in this GlyphTable.
   */
  public int getNumGlyphs() {
    return glyphs.size();
  }

  /**
   * Returns true if this GlyphTable contains the specified <I>glyph</I>.
   */
  public boolean containsGlyph(Glyph glyph) {
    return glyphs.contains(glyph);
  }

  /**
   * Returns an Iterator of all the Glyph objects in this GlyphTable. The
   * order of iteration is the order in which Glyphs were added to the
   * GlyphTable.
   */
  public Iterator getGlyphIterator() {
    // The iterator of a synchronized set is not itself synchronized, so iterate inside
    // invokeSynchronized(). Order is first insertion, and re-adding a present glyph leaves it in
    // place.
    return glyphs.iterator();
  }

  /**
   * Fires glyphAdded() to the registered listeners.
   */
  protected void fireGlyphAdded(Glyph glyph) {
    EventListener[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i++)
      ((GlyphTableListener) listeners[i]).glyphAdded(this, glyph);
  }

  // protected members --------------------------------------------------------

  protected Set glyphs = Collections.synchronizedSet(new LinkedHashSet());

  protected EventListenerList listenerList = new EventListenerList();

  protected String name;
}
