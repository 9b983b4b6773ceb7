/*
 * Draws a strut as a cylinder of length 6 and diameter 0.8. It offers strutTG, shifted 6 along UP,
 * as the point where the next link attaches.
 */
package wits.mission.iddsim.mechanismrep.simple;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.utils.ColoredLitAppearance;

/**
 * Simple cylinder representation of an IDD strut.
 */
class SimpleIDDStrutRep extends Group {
    public final static String cvsid =
        "$Id: SimpleIDDStrutRep.java,v 1.4 2002/07/10 00:36:46 jdoe Exp $";

    /**
     * Constructor for the SimpleIDDStrutRep object
     */
    SimpleIDDStrutRep() {
        // strutTG is offset by the full LENGTH, so anything added through addLinkTo starts at the
        // strut's far end.
        Transform3D t3d = new Transform3D();
        Vector3d vd = new Vector3d();
        vd.set(Vectors.UP);
        vd.scale(LENGTH);
        t3d.setTranslation(vd);

        strutTG = new TransformGroup(t3d);
        addChild(strutTG);

        ColoredLitAppearance strutAppearance = new ColoredLitAppearance(
                DEFAULT_COLOR);

        final Cylinder c =
            new Cylinder(DIAMETER / 2, LENGTH,
                Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS,
                strutAppearance);

        t3d = new Transform3D();
        // Cylinder lays its axis along y; a quarter turn about x moves it onto z, and
        // setTranslation keeps that rotation while centring the cylinder 3 along UP, halfway to
        // strutTG.
        t3d.rotX(Math.PI / 2);
        vd.set(Vectors.UP);
        vd.scale(LENGTH / 2);
        t3d.setTranslation(vd);
        TransformGroup tg = new TransformGroup(t3d);
        tg.addChild(c);
        addChild(tg);

    }

    /**
     * Attaches a node to the far end of the strut.
     *
     * @param n  the node to attach
     */
    void addLinkTo(Node n) {
        // Children inherit strutTG's offset but not the cylinder's rotation.
        strutTG.addChild(n);
    }

    public final static Color3f DEFAULT_COLOR = new Color3f(0.0f, 0.0f, 1.0f);

    public final static float LENGTH = 6.0f;
    public final static float DIAMETER = .8f;

    private TransformGroup strutTG;
}
