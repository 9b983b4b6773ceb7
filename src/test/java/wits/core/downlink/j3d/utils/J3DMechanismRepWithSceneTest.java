/*
 * Loads a small VRML arm and finds its named joint and switch. Turning the joint through a degree
 * of freedom must replace its rotation and keep its translation. Setting an option must show the
 * switch's children.
 */
package wits.core.downlink.j3d.utils;

import java.io.File;
import java.io.FileWriter;

import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

public class J3DMechanismRepWithSceneTest extends TestCase
{
	/**
	 * The joint sits at (2, 0, 0) turned 0.5 rad about z; the switch starts with no child shown.
	 * The model also holds a comment line, an unnamed shape and a ROUTE to nodes that do not
	 * exist, and must still load.
	 */
	private static final String MODEL =
		"#VRML V2.0 utf8\n"
		+ "# an arm with one joint and a switchable part\n"
		+ "DEF base Transform { translation 0 0 1 children [\n"
		+ "  DEF joint Transform { translation 2 0 0 rotation 0 0 1 0.5 children [\n"
		+ "    DEF link Shape { appearance Appearance { material Material { diffuseColor 1 0 0 } }\n"
		+ "                     geometry Box { size 1 0.2 0.2 } }\n"
		+ "    Shape { geometry IndexedFaceSet { coord Coordinate { point [ 0 0 0, 1 0 0, 0 1 0 ] }\n"
		+ "                                      coordIndex [ 0, 1, 2, -1 ] } }\n"
		+ "    DEF cone Switch { whichChoice -1 choice [ USE link ] }\n"
		+ "  ] }\n"
		+ "] }\n"
		+ "ROUTE a.b TO c.d\n";

	public void testVrmlModelLoadsWithNamedJointsThatTurn() throws Exception
	{
		File file = File.createTempFile("arm", ".wrl");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(MODEL);
		out.close();

		J3DMechanismRepWithScene rep = new J3DMechanismRepWithScene(file.toURI().toURL());
		TransformGroup joint = (TransformGroup) rep.scene.getNamedObjects().get("joint");
		Transform3D t = new Transform3D();
		joint.getTransform(t);
		Vector3d v = new Vector3d(1, 0, 0);
		t.transform(v);
		// A turn of 0.5 rad about z maps (1, 0, 0) to (cos 0.5, sin 0.5, 0).
		assertEquals(Math.cos(0.5), v.x, 1e-9);

		// Setting RZ to π/2 must give a pure quarter turn that sends x to y exactly, replacing the
		// 0.5, while the translation stays at x = 2.
		rep.setDOF("joint.RZ", Math.PI / 2);
		joint.getTransform(t);
		Vector3d p = new Vector3d();
		t.get(p);
		assertEquals(2, p.x, 1e-9);
		v.set(1, 0, 0);
		t.transform(v);
		assertEquals(1, v.y, 1e-9);

		Switch cone = (Switch) rep.scene.getNamedObjects().get("cone");
		// whichChoice -1 loads as CHILD_NONE; setting the option on shows all children.
		assertEquals(Switch.CHILD_NONE, cone.getWhichChild());
		rep.setOption("cone", true);
		assertEquals(Switch.CHILD_ALL, cone.getWhichChild());
	}
}
