package wits.core.uplink.sim.dobj;

/** Dependency class. */
public class Dependency {
	//======================
	// DEBUGGING FACILITIES: 

	/** CVS version control information. */
	private static final String cvsid = "$Id: Dependency.java,v 1.2 2003/03/20 03:29:25 devuser Exp $";

	//===========================================
	// CONSTRUCTOR(s):
	/** Construct Dependency record.
	 *  @param dep  The dependent DependentObject, or predecessor DO.
	 *  @param dObj  The contributor DependentObject, or successor DO.
	 */
	public Dependency(DependentObject dep, DependentObject dObj) {
		// Simulator sets mark, state and forceUpdate only on dep. dObj is the contributor side.
		this.dep = dep;
		this.dObj = dObj;
	}

	//===================
	// DEPENDENCY FIELDS

	public DependentObject dep;
	public DependentObject dObj;
}
