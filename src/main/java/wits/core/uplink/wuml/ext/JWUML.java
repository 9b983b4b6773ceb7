/*
 * Represents an RML document that ties a plan to a session and to that session's initial mission
 * state. On unmarshal it redoes the differences between the session's shared features and the
 * plan's features, then stops watching itself. createNewJWUML builds a new document with one
 * observation, and setupPlanTree merges the plan into the initial state's plan tree. The cached
 * initialState field is guarded by the observers lock and exists only while the document has at
 * least one content observer. Dropping the last observer releases it, and the next getInitialState
 * call loads it again from the session.
 */
package wits.core.uplink.wuml.ext;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.state.JMissionState;
import wits.core.uplink.db.UplinkDatabase;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;
import wits.core.uplink.sim.plantree.PlanPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.view.ObservationsView;
import wits.core.uplink.wsml.ext.JSession;
import wits.core.uplink.wsml.ext.JWSML;
import wits.core.uplink.wuml.gen.Features;
import wits.core.uplink.wuml.gen.InitialPositionIndex;
import wits.core.uplink.wuml.gen.InitialSiteIndex;
import wits.core.uplink.wuml.gen.Observations;
import wits.core.uplink.wuml.gen.Plan;
import wits.core.uplink.wuml.gen.RML;
import wits.core.uplink.wuml.gen.Session;

public class JWUML extends RML implements ContentObserver {
  private static final String cvsid =
    "$Id: JWUML.java,v 1.54 2003/12/17 18:40:51 jdoe Exp $";


  //// Simple Fields and Constants

  public static final String RML_VERSION = "2.3a";

  // default view class, resolved by name on first use
  static Class uplinkTreeTableViewClass;

  /**
   * Built during class initialization. uplinkTreeTableViewClass is still null at this point, so
   * the view class is loaded here and the result is stored for getDefaultViewType. If the class is
   * absent, loading the class fails with NoClassDefFoundError.
   */
  public static final List JWUML_VIEW_TYPES =
    Collections.unmodifiableList(
      Arrays.asList(new Class[] {
          uplinkTreeTableViewClass == null ?
          (uplinkTreeTableViewClass =
           loadClass("wits.core.uplink.view.UplinkTreeTableView")) :
          uplinkTreeTableViewClass
        }));


  //// Proxies

  protected ObservationsView observationsView = null;


  //// Complex Fields

  private JMissionState initialState = null;


  //// Observers

  private ContentObserver initialStateContentObserver =
    new ContentObserverAdapter();

  /**
   * A single shared observer passed to the session when the initial state is loaded. It is removed
   * from that state as soon as the state is cached in getInitialState.
   */
  private static ContentObserver TEMP_CONTENT_OBSERVER =
    new ContentObserverAdapter();

  /**
   * Added to every document made by createNewJWUML. It keeps the observer count above zero after
   * the document removes itself, which getInitialState requires.
   */
  public static ContentObserver JWUML_CREATION_CONTENT_OBSERVER =
    new ContentObserverAdapter();


  //// JWSML

  private JSession session = null;


  //// Interface Methods

  public JWUML() {
    super();

    // Self-registration makes unmarshalDone fire after unmarshalling. It also gives the document
    // the observer that getInitialState needs.
    addContentObserver(this);
  }


  public void marshalDone(Content c) {
    // unused
  }


  /**
   * Resolves the session through getJSession, so an unresolvable session is reported through Trace
   * before any diff is made. The diff runs only when the plan has features and
   * getImportTargetsIntoDB is true.
   */
  public void unmarshalDone(Content c) {
    // get session's shared features
    JFeatures s = getJSession().getSharedFeatures();

    // get plan's features
    JFeatures p = (JFeatures) getPlan().getFeatures();

    if (p != null && p.getFeatureCount() > 0 &&
        getImportTargetsIntoDB()) {
      // do diff, for each change, do change
      List l = ContentChangeEvent.contentDiff(s, p);
      // Holds the undo value of the most recent operation-3 event. An add is skipped only when its
      // redo value is that same object, compared by identity. Example: for the events [op 3 on X,
      // add X, add Y], only "add Y" is redone.
      Object notRemoved = null;
      for (Iterator i = l.iterator(); i.hasNext(); ) {
        ContentChangeEvent e = (ContentChangeEvent) i.next();

        // Changes whose operation code is 3 (removes) are not replayed, nor is the add that
        // follows a remove to move the same item, since that item is still in the list; every
        // other difference is redone.
        if (e.getOperation() == 3) {
          notRemoved = e.getUndoValue();
          continue;
        }
        if (e.getOperation() == ContentChangeEvent.LIST_ADD_ITEM_AT && e.getRedoValue() == notRemoved) {
          continue;
        }

        // do the change
        e.redo();
      }
    }

    // once unmarshal is done, don't watch content events anymore
    removeContentObserver(this);
  }


  /**
   * The mapping is looked up once and reused for every element created below. It is also stored on
   * the plan at the end.
   */
  public static JWUML createNewJWUML(JSession s) {
    final Mapping mapping =
      UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE);

    JWUML plan = (JWUML)
      Content.getNewContentForXMLNameSafely("RML",
                                            mapping,
                                            null,
                                            null);

    // set up overhead fields
    if (plan == null) {
      Trace.error("Null JWUML");
    }

    // The creation observer must be added before the document removes itself as an observer.
    // Otherwise the count could reach zero and getInitialState below would throw
    // IllegalStateException.
    plan.addContentObserver(JWUML_CREATION_CONTENT_OBSERVER);
    plan.removeContentObserver(plan);

    plan.setVersion(RML_VERSION);
    plan.setSpacecraftId(1);

    Session jsession = new Session();
    jsession.setOther(s.getId());
    plan.setSession(jsession);

    // Fallback values. If the initial state cannot be read, the document is still built with site
    // 0 and position 0, and a warning records the values used.
    int ini_site = 0;
    int ini_posn = 0;
    try {
      JMissionState ini_state = plan.getInitialState();
      ini_site = ini_state.getSite();
      ini_posn = ini_state.getPosition();
    } catch (IllegalStateException e) {
      Trace.warning(e, "Error getting initial state while creating new JWUML, " +
                    "using (site, pos) = (" + ini_site + ", " + ini_posn + ")");
    } catch (MarshalException e) {
      Trace.warning(e, "Error getting initial state while creating new JWUML, " +
                    "using (site, pos) = (" + ini_site + ", " + ini_posn + ")");
    } catch (IOException e) {
      Trace.warning(e, "Error getting initial state while creating new JWUML, " +
                    "using (site, pos) = (" + ini_site + ", " + ini_posn + ")");
    }

    InitialSiteIndex isi = new InitialSiteIndex();
    isi.setValue(ini_site);
    plan.setInitialSiteIndex(isi);

    InitialPositionIndex ipi = new InitialPositionIndex();
    ipi.setValue(ini_posn);
    plan.setInitialPositionIndex(ipi);

    Plan mplan = (Plan)
      Content.getNewContentForXMLNameSafely("Plan",
                                            mapping,
                                            null,
                                            null);

    Features features = (Features)
      Content.getNewContentForXMLNameSafely("Features",
                                            mapping,
                                            null,
                                            null);
    mplan.setFeatures(features);

    Observations observations = (Observations)
      Content.getNewContentForXMLNameSafely("Observations",
                                            mapping,
                                            null,
                                            null);
    mplan.setObservations(observations);

    JObservation obs = (JObservation)
      Content.getNewContentForXMLNameSafely("Observation",
                                            mapping,
                                            null,
                                            null);
    mplan.getObservations().addObservation(obs);
    obs.setTimeConstraints(plan);

    plan.setCorrespondingMapping(mapping);
    plan.setPlan(mplan);
    // Called after all the setters above, so the document starts out with its dirty flag cleared
    // throughout.
    plan.setDirtyRecursively(false);

    return plan;
  }


  public void setObservationsView(ObservationsView observationsView) {
    this.observationsView = observationsView;
  }


  /**
   * Returns the initial state's plan tree node after the plan has been merged into it. An existing
   * node is reused, and a new one is created only when none exists. If the document has no plan,
   * IllegalStateException is thrown, but only after the state's tree has already been set up.
   */
  public PlanTreeNode setupPlanTree()
  throws IllegalStateException, MarshalException, IOException {
	// load the initial state first so a failure is reported with context
	try {
			// Called for its side effect of filling the initialState field, which is read directly
			// below. Each failure is rethrown as the same exception type, with context added and
			// the original kept as the cause.
			getInitialState();
	} catch (IllegalStateException e) {
			IllegalStateException ise =
					new IllegalStateException("Error getting initial Mission State");
			ise.initCause(e);
			throw ise;
	} catch (MarshalException e) {
			MarshalException me =
					new MarshalException("Error getting initial Mission State");
			me.initCause(e);
			throw me;
	} catch (IOException e) {
			IOException ioe =
					new IOException("Error getting initial Mission State");
			ioe.initCause(e);
			throw ioe;
	}



    // generate/get mission state plan tree
    PlanTreeNode msptn = initialState.getPlanTreeNode();
    if (msptn == null) {
      // create the plan tree
      msptn = initialState.setupPlanTree(null, null);
    }

    // merge plan into plan tree
    JPlan plan = (JPlan) getPlan();
    if (plan == null) {
       throw new IllegalStateException("no plan in JWUML " + this +
                                       ", not creating plan tree");
    }
    msptn = plan.setupPlanTree(msptn, null);

    return msptn;
  }


  public void destroyPlanTree() {
    JPlan plan = (JPlan) getPlan();
    if (plan != null) {
      plan.destroyPlanTree();
    }
  }


  public PlanPlanTreeNode getPlanTreeRoot() {
    JPlan plan = (JPlan) getPlan();
    if (plan != null) {
      return (PlanPlanTreeNode) plan.getPlanTreeNode();
    } else {
      return null;
    }
  }


  /**
   * Returns null when there is no plan or the plan has no plan tree node.
   */
  public DOGraph getDOGraph() {
    PlanPlanTreeNode ppn = getPlanTreeRoot();

    return ppn == null ?
      null :
      ppn.getDOGraph();
  }


  /**
   * Runs under the same lock as getInitialState. When the last observer leaves, the cached state
   * is detached and dropped, so it is loaded afresh next time.
   */
  public void removeContentObserver(ContentObserver observer) {
    synchronized (observers) {
      super.removeContentObserver(observer);

      if (initialState != null && getContentObserverCount() == 0) {
        initialState.removeContentObserver(initialStateContentObserver);
        initialState = null;
      }
    }
  }


  /**
   * Unlike removeContentObserver, this always releases the cached initial state, because no
   * observers remain afterwards.
   */
  public void clearContentObservers() {
    synchronized (observers) {
      super.clearContentObservers();

      if (initialState != null) {
        initialState.removeContentObserver(initialStateContentObserver);
        initialState = null;
      }
    }
  }


  /**
   * The result is cached after the first successful lookup. The session is found in the mission's
   * WSML using the id stored in the Session element's "other" field, which createNewJWUML sets
   * from the creating session. Each failure is reported through Trace.error.
   */
  public JSession getJSession() {
    if (session == null) {
      JWSML wsml = (JWSML) Mission.getMission().getWSML();
      if (wsml == null) {
        Trace.error("Null WSML returned from mission object.");
      }

      String id = getSession().getOther();
      if (id == null) {
        Trace.error("JWUML is not associated with any session.");
      }

      session = wsml.getSessionById(id);
      if (session == null) {
        wsml.debug();
        Trace.error("Can't find JWUML's session " + id + " in " +
                    "the WSML.  WSML dump above. ");
      }
    }

    return session;
  }


  /**
   * Looks the target up in the session's shared features, not in the plan's own features.
   */
  public JTarget getTargetById(String id) {
    if (id == null) {
      throw new IllegalArgumentException("null targetId");
    }

    JFeatures sf = getJSession().getSharedFeatures();

    return sf.getTargetById(id);
  }


  public JMissionState getInitialState()
  throws IllegalStateException, IOException, MarshalException {
    JMissionState mstate = null;   // unmarshalled initial state
    JMissionState result;

    // get the initial state
    if (initialState == null) {
      // The session load happens outside the lock. The field is checked again under the lock
      // before the loaded state is stored.
      mstate = getJSession().getInitialState(TEMP_CONTENT_OBSERVER);
    }

    synchronized (observers) {
      if (initialState == null) {
        // make sure this RML still has content observers
        if (getContentObserverCount() <= 0) {
          // A cached state needs an observer on this document to be released later. Without one,
          // nothing would ever detach it, so loading is refused.
          throw new IllegalStateException("no ContentObservers");
        }

        Trace.assertTrue(mstate != null);
        initialState = mstate;

        // register our content observer on the initial state
        initialState.addContentObserver(initialStateContentObserver);


        // clear out the temporary content observer since we have the content
        mstate.removeContentObserver(TEMP_CONTENT_OBSERVER);
      }
      result = initialState;
    }

    return result;
  }


  /**
   * Returns null when there is no plan tree root or no initial simulation state node. Callers must
   * check for null before iterating.
   */
  public Iterator getSimStateIterator() {
    PlanPlanTreeNode root = getPlanTreeRoot();
    if (root == null) {
      return null;
    }

    MissionStatePlanTreeNode msptn = root.getInitialSimStateNode();
    if (msptn == null) {
      return null;
    }
    
    return msptn.missionStateIterator();
  }


  //// ViewableContent


  public Collection getCompatibleViewTypes() {
    return JWUML_VIEW_TYPES;
  }


  /**
   * Shares the lazily loaded field with JWUML_VIEW_TYPES. Because that field is normally set
   * during class initialization, this usually just returns it.
   */
  public Class getDefaultViewType() {
    return uplinkTreeTableViewClass == null ?
      (uplinkTreeTableViewClass =
       loadClass("wits.core.uplink.view.UplinkTreeTableView")) :
      uplinkTreeTableViewClass;
  }


  public ObservationsView getObservationsView() {
    return observationsView;
  }


  //// Convenience Code


  // resolves a class by name, failing with NoClassDefFoundError
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
