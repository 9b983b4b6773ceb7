/*
 * Builds the end of the arm from cylinders: a wrist, a wider turret centred at the wrist's far
 * end, and four tools reaching out from the turret centre toward EAST, NORTH, WEST and SOUTH. The
 * wrist and turret are each turned a quarter turn about x. The tools sit under a group that
 * cancels that turn, and each tool is then aimed by its own transform.
 */
package wits.mission.iddsim.mechanismrep.simple;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Points;
import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.utils.ColoredLitAppearance;

/**
 * Simple representation of the IDD wrist, turret and its four tools.
 */
class SimpleIDDTurretRep extends Group {
    public final static String cvsid =
        "$Id: SimpleIDDTurretRep.java,v 1.4 2002/07/10 00:36:53 jdoe Exp $";

    /**
     * Constructor for the SimpleIDDTurretRep object
     */
    SimpleIDDTurretRep() {
        ColoredLitAppearance wristAppearance =
            new ColoredLitAppearance(DEFAULT_WRIST_COLOR);

        final Cylinder wrist =
            new Cylinder(WRIST_DIAMETER / 2, WRIST_LENGTH,
                Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS,
                wristAppearance);

        Transform3D t3D = new Transform3D();
        Vector3d dir = new Vector3d();
        // Cylinder's axis starts along y; the quarter turn about x puts it on z, and the centre
        // moves half the wrist length, 0.625, along UP.
        t3D.rotX(Math.PI / 2);
        dir.set(Vectors.UP);
        dir.scale(WRIST_LENGTH / 2);
        t3D.setTranslation(dir);
        final TransformGroup td = new TransformGroup(t3D);
        td.addChild(wrist);
        addChild(td);

        ColoredLitAppearance turretAppearance =
            new ColoredLitAppearance(DEFAULT_TURRET_COLOR);
        final Cylinder turret =
            new Cylinder(TURRET_DIAMETER / 2, TURRET_LENGTH,
                Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS,
                turretAppearance);

        t3D = new Transform3D();
        dir = new Vector3d();
        t3D.rotX(Math.PI / 2);
        dir.set(Vectors.UP);
        dir.scale(WRIST_LENGTH);
        // Centring the turret at WRIST_LENGTH, 1.25 along UP, puts its middle at the wrist's far
        // end.
        t3D.setTranslation(dir);
        TransformGroup tg = new TransformGroup(t3D);
        tg.addChild(turret);
        addChild(tg);

        ColoredLitAppearance toolAppearance =
            new ColoredLitAppearance(DEFAULT_TOOL_COLOR);

        Vector3d[] dirs =
        {
            Vectors.EAST, Vectors.NORTH, Vectors.WEST, Vectors.SOUTH
        };

        // undo the turret's rotation so the tools are laid out in the base frame
        t3D.rotX(-Math.PI / 2);
        // rotX also resets the translation, so toolsTG carries only the inverse rotation and its
        // origin stays at the turret's centre.
        TransformGroup toolsTG = new TransformGroup(t3D);
        tg.addChild(toolsTG);
        Transform3D t3td = new Transform3D();
        for (int i = 0; i < dirs.length; i++) {
            final Cylinder tool =
                new Cylinder(TOOL_DIAMETER / 2, TOOL_LENGTH,
                    Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS,
                    toolAppearance);

            // lookAt from dirs[i] toward the origin, once inverted, turns local +z toward dirs[i];
            // because lookAt rewrites the whole matrix and each TransformGroup keeps its own copy,
            // reusing t3td on every pass carries nothing over.
            t3td.lookAt(new Point3d(dirs[i]), Points.ORIGIN, Vectors.UP);
            t3td.invert();
            dir = new Vector3d();
            dir.set(dirs[i]);
            dir.scale(TOOL_LENGTH / 2);
            // Shifting by dirs[i] times TOOL_LENGTH / 2, which is 1, moves the tool's centre
            // outward along its direction.
            t3td.setTranslation(dir);
            t3D = new Transform3D();
            t3D.rotX(Math.PI / 2);
            // Multiplying on the right applies the quarter turn first, laying the cylinder's y
            // axis on z before the aimed transform points z along dirs[i].
            t3td.mul(t3D);
            final TransformGroup tool_tg = new TransformGroup(t3td);
            tool_tg.addChild(tool);
            toolsTG.addChild(tool_tg);
        }

    }

    /**
     * These are instance fields rather than static ones, but their initializers run before the
     * constructor body, so the sizes are already set when the constructor reads them.
     */
    final Color3f DEFAULT_WRIST_COLOR = new Color3f(0.0f, 0.0f, 1.0f);

    final float WRIST_LENGTH = 1.25f;
    final float WRIST_DIAMETER = .8f;

    final Color3f DEFAULT_TURRET_COLOR = new Color3f(0.5f, 0.5f, 0.0f);
    final float TURRET_LENGTH = 1f;
    final float TURRET_DIAMETER = 2f;

    final Color3f DEFAULT_TOOL_COLOR = new Color3f(0.0f, 0.5f, 0.5f);
    final float TOOL_LENGTH = 2f;
    final float TOOL_DIAMETER = .5f;

    private TransformGroup turretTG;
}
