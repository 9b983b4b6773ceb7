package wits.core.uplink.parser;

import java.util.Stack;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.nfunk.jep.JEP;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.PostfixMathCommandI;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.uplink.sim.ActivitySimulator;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JNormal;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * TargetPosJEPFunction - a JEPFunction to get the position
 * of a target.
 */

public class TargetPosJEPFunction
	extends PostfixMathCommand
	implements PostfixMathCommandI
{
	
	/* ---------------------------------------------------------------------- */
	
	/** Version control id string */
	private static final String cvsid = 
	"$Id: TargetPosJEPFunction.java,v 1.18 2003/06/25 02:08:49 devuser Exp $";
	
	/**
	 * constructor
	 *
	 * @param jep cached version of the jep
	 */
	public TargetPosJEPFunction(JEP jep) {
		super();
		if (jep == null) {
			throw new IllegalArgumentException("null jep");
		}
		this.jep = jep;
		// Takes three arguments: target id, coordinate name, and frame name.
		numberOfParameters = 3;
	}
	
	/**
	 * targetPos function.
	 */
	public static final String NAME = "targetPos";
	
	/**
	 * run()
	 *
	 * Pushes one coordinate (x, y, z, nx, ny or nz) of the position or normal
	 * of the target with the given id, transformed into the given frame of the
	 * previous mission state.  If there is no target, 0 is pushed (-1 for nz).
	 *
	 * @param inStack the param
	 * @throws ParseException if the parameters are not strings, or the frame
	 *         or coordinate is unknown
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack); //check the stack

		Object normality;
		Object coordinate;
		Object targetID;

		// Popped in reverse order, so the frame name comes off first and the target id last.
		normality = inStack.pop();
		coordinate = inStack.pop();
		targetID = inStack.pop();
		if ((targetID instanceof String) &&
				(coordinate instanceof String) &&
				(normality instanceof String)) {
				
			String targetIDStr = (String) targetID;
			String coordinateStr = (String) coordinate;
			String normalityStr = (String) normality;

			// must get the dependent object to activity's defining frame
			Object dobj = jep.getSymbolTable().get("__dependent_object");
			// A wrong value is only logged here; execution continues.
			if (!(dobj instanceof DependentObject)) {
				Trace.error("DO variable \"__dependent_object\" not correctly defined (\"" +
							dobj + "\")");
			}

			JTarget target = null;
			// An empty target id means no target, so the default result is pushed without any
			// lookup.
			if (!"".equals(targetIDStr)) {
				// from the content (activity): get the jwuml, the targets, and, finally! our jtarget
				Object content = jep.getSymbolTable().get("__content");
				if (!(content instanceof Content)) {
					Trace.error("content variable \"__content\" not correctly defined (\"" +
								content + "\"); cannot lookup target");
				}

				// An activity resolves the target through its JWUML. Other content resolves it
				// through its root content, which must be a JWUML.
				if (content instanceof JActivity) {
					target = (((JActivity) content).getJWUML().getTargetById(targetIDStr));
				} else {
					Trace.warning("content is a " + content.getClass() + " not a JActivity");
					Content root = ((Content) content).getRootContent();
					Trace.assertTrue(root instanceof JWUML);
					target = ((JWUML) root).getTargetById(targetIDStr);
				}

				if (target == null) {
					Trace.warning("Target with id \"" + targetIDStr + "\" not found");
				}
			}

			// With no target, the origin with a normal of (0, 0, -1) is used.
			if (target == null) {
				// no target: origin with a normal along -z
				if (coordinateStr.equalsIgnoreCase("nz")) {
					inStack.push(new Double(-1.0));
				} else if (!coordinateStr.toLowerCase().matches("x|y|z|nx|ny")) {
					throw new ParseException("Coordinate ID " + coordinateStr +
											 " not recognized.  " +
											 "Must be x, y, z, nx, ny, or nz");
				} else {
					inStack.push(new Double(0.0));
				}
				return;
			}

			// The frame is looked up only when a target exists, so an unknown frame name throws
			// only in that case.
			FrameID frameID = Mission.getMission().getFrameIDRepository().getFrameID(normalityStr);

			if (frameID == null) {
				throw new ParseException("Unknown frame \"" + normalityStr + "\"");
			}

			// get previous DefFrame for the given DO; this will be the frame in
			// which the target is computed
			DefFrame defFrame = null;
			// A lookup failure is logged, and then the assertion below stops on a null frame.
			try {
				defFrame = ActivitySimulator.lookupPrevDefFrame((DependentObject) dobj,
															  frameID);
			} catch (IllegalStateException spe) {
				Trace.error(spe, "error getting DefFrame \"" + frameID +
							"\" in previous mission state");
			}
			Trace.assertTrue(defFrame != null);

			// this gets the position in the target cartesian space
			Point3d targetPos = ((JPosition) target.getPosition()).asPoint3d();
			// this gets the normal in the target cartesian space
			Vector3d targetVec =
			((JNormal) ((JPosition) target.getPosition()).getNormal()).asVector3d();
			// The point and the normal are both moved from the target's own frame into the
			// previous state's frame of the requested ID.
			DefFrame fromDefFrame = target.getDefFrame();
			// transform the point to the current activity's frame
			Point3d pt = defFrame.transformToHere(targetPos, fromDefFrame);
			// transform normal to the current frame
			Vector3d norm2 = defFrame.transformToHere(targetVec, fromDefFrame);

			// From here on, coordinate names are matched case-insensitively.
			coordinateStr = coordinateStr.toLowerCase();
			if (coordinateStr.equals("x")) {
				inStack.push(new Double(pt.x));
			} else if (coordinateStr.equals("y")) {
				inStack.push(new Double(pt.y));
			} else if (coordinateStr.equals("z")) {
				inStack.push(new Double(pt.z));
			} else if (coordinateStr.equals("nx")) {
				inStack.push(new Double(norm2.x));
			} else if (coordinateStr.equals("ny")) {
				inStack.push(new Double(norm2.y));
			} else if (coordinateStr.equals("nz")) {
				inStack.push(new Double(norm2.z));
			} else {
				throw new ParseException("Coordinate ID " + coordinateStr +
										 " not recognized.  " +
										 "Must be x, y, z, nx, ny, or nz");
			}
		} else {
			throw new ParseException("Invalid parameter type - expected String.");
		}
	}
	
	/* member data ---------------------------------------------------------- */
	
	/**
	 * jep -- this is a reference to the jep used in the context of the
	 * activity duration calculation.  We need this to look up the
	 * dependent object and the content; the latter holds the targets.
	 *
	 * @invariant jep != null
	 */
	private JEP jep;
}
