package wits.core.uplink.adml.ext;

import java.util.Enumeration;
import java.util.Hashtable;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.debug.Trace;
import wits.core.uplink.adml.gen.ADML;

/** JADML is the representation of an ADML heirarchy in the mission manager.
  */
public class JADML extends ADML implements ContentObserver {
    private static final String cvsid =
        "$Id: JADML.java,v 1.6 2002/10/17 22:22:12 jdoe Exp $";
  public JADML() {
    super();
    // Registers itself so that unmarshalDone rebuilds the id lookup table after every load.
    this.addContentObserver(this);
  }

  /** @inheritDoc */
  public void unmarshalDone(Content content) {
    // A fresh table replaces the old one, so ids dropped since the last load disappear; with
    // duplicate ids the later definition wins.
    activityDefTable = new Hashtable();
    Enumeration e = this.getActivityDefs().enumerateActivityDef();
    while (e.hasMoreElements()) {
      JActivityDef actDef = (JActivityDef) e.nextElement();
      activityDefTable.put(actDef.getID(),actDef);
    }
  }

  /** @inheritDoc */
  public void marshalDone(Content content) {
    // do nothing
  }


  /** Retrieve an activity definition from the container.
    * @param id the id of the requested activity.
    * @return the activity definition if found and null otherwise.
    */
  public JActivityDef getActivityDef(Object id) {
    // A null id is logged and yields null, since Hashtable.get would throw NullPointerException
    // for the null key.
    if (id == null) {
        Trace.error("Tried to getActivityDef for a null id.");
        return null;
    }
    return (JActivityDef) activityDefTable.get(id);
  }
  /**
   * Empty until unmarshalDone runs, so lookups before the first load return null.
   */
  protected Hashtable activityDefTable = new Hashtable();
}
