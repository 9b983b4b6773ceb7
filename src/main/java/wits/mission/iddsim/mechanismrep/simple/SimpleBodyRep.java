/*
 * Builds a fixed scene-graph group of two boxes that share one lit appearance: a main block and a
 * thinner lip slab. Each box is placed by its own translation-only TransformGroup. Box sizes come
 * from the size constants below, while the offsets mix fixed numbers with LIP_HEIGHT.
 */
package wits.mission.iddsim.mechanismrep.simple;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.utils.ColoredLitAppearance;

/**
 * Simple box representation of the body carrying the IDD: a main box with a
 * thin lip on top.
 */
class SimpleBodyRep extends Group {
    public final static String cvsid =
        "$Id: SimpleBodyRep.java,v 1.4 2002/07/10 00:36:43 jdoe Exp $";

    /**
     * Constructor for the SimpleBodyRep object
     */
    SimpleBodyRep() {
        // One appearance object is shared by both boxes, so both render in DEFAULT_COLOR.
        ColoredLitAppearance bodyAppearance =
            new ColoredLitAppearance(DEFAULT_COLOR);

        Transform3D t3D = new Transform3D();

        // main body box
        Vector3f boxDim = new Vector3f();
        // Each term copies a direction constant into an anonymous subclass whose initializer makes
        // the copy non-negative and scales it, leaving the shared constant unchanged; the main box
        // gets depth 14 - 2 = 12, height 6 - 1 = 5 and width 10.
        boxDim.add(new Vector3f(Vectors.SOUTH) {
                {
                    absolute();
                    scale(BODY_DEPTH - LIP_DEPTH);
                }
            });
        boxDim.add(new Vector3f(Vectors.DOWN) {
                {
                    absolute();
                    scale(BODY_HEIGHT - LIP_HEIGHT);
                }
            });
        boxDim.add(new Vector3f(Vectors.EAST) {
                {
                    absolute();
                    scale(BODY_WIDTH);
                }
            });

        // Offsets are scaled without absolute(), so the sign of each direction counts: the main
        // box centre lies 7.5 along SOUTH and 2 along DOWN.
        Vector3d boxOff = new Vector3d();
        boxOff.add(new Vector3d(Vectors.SOUTH) {
                {
                    scale(7.5);
                }
            }
            );
        boxOff.add(new Vector3d(Vectors.DOWN) {
                {
                    scale(2.0);
                }
            }
            );

        t3D.setTranslation(boxOff);
        TransformGroup boxTG = new TransformGroup(t3D);
        // Java 3D's Box takes half-extents, hence the division by 2, which gives 6, 2.5 and 5 for
        // the main box.
        boxTG.addChild(new Box(boxDim.x / 2, boxDim.y / 2, boxDim.z / 2,
                Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS,
                bodyAppearance));
        addChild(boxTG);

        // lip box
        t3D = new Transform3D();
        // set() rather than add() discards the main box's sum before the lip's extents are built
        // up: full depth 14, height 1 and width 10.
        boxDim.set(new Vector3f(Vectors.SOUTH) {
                {
                    absolute();
                    scale(BODY_DEPTH);
                }
            });
        boxDim.add(new Vector3f(Vectors.DOWN) {
                {
                    absolute();
                    scale(LIP_HEIGHT);
                }
            });
        boxDim.add(new Vector3f(Vectors.EAST) {
                {
                    absolute();
                    scale(BODY_WIDTH);
                }
            });

        // The lip's centre is 6.5 along SOUTH and is lifted by LIP_HEIGHT along UP.
        boxOff.set(new Vector3d(Vectors.SOUTH) {
                {
                    scale(6.5);
                }
            }
            );
        boxOff.add(new Vector3d(Vectors.UP) {
                {
                    scale(LIP_HEIGHT);
                }
            }
            );

        t3D.setTranslation(boxOff);
        boxTG = new TransformGroup(t3D);
        boxTG.addChild(new Box(boxDim.x / 2, boxDim.y / 2, boxDim.z / 2,
                Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS,
                bodyAppearance));
        addChild(boxTG);

    }


    static final Color3f DEFAULT_COLOR = new Color3f(1.0f, 1.0f, 0.0f);

    static final float BODY_WIDTH = 10.0f;
    static final float BODY_HEIGHT = 6.0f;
    static final float BODY_DEPTH = 14.0f;

    static final float LIP_HEIGHT = 1.0f;
    static final float LIP_DEPTH = 2.0f;
}
