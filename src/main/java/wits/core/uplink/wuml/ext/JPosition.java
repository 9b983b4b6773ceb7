/*
 * Extends the generated position with element flags for its coordinates and normal. It also gives
 * a Point3d view of the coordinates and a repair step that supplies a missing normal.
 */
package wits.core.uplink.wuml.ext;

import javax.vecmath.Point3d;

import wits.core.common.content.ContentDatabaseAdjuster;
import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.gen.Position;

/**
 * Class: JPosition
 * <BR>
 * This class is to be the JUML implementation for Position.
 */
public class JPosition extends Position
{

    private static final String cvsid = "$Id: JPosition.java,v 1.7 2003/09/01 07:04:09 asmith Exp $";

    protected void setCustomElementFlags ()
    {
        // user...
        setElementUserFlags ( "_x",             4352 );
        setElementUserFlags ( "_y",             4352 );
        setElementUserFlags ( "_z",             4352 );
        setElementUserFlags ( "_normal",        4352 );
    }

    public Point3d asPoint3d()
    {
        // Builds a new Point3d on each call, so changing the result does not alter this position.
        return new Point3d(getX(), getY(), getZ());
    }

    /**
     * Gives this position a zero normal if it has none.
     */
    public void forceValidateInDatabase (ContentDatabaseAdjuster databaseAdjuster)
    {
        boolean pass = true;

        if (getNormal() == null)
        {
            Trace.warning("Received a JPosition with a null Normal.");
            pass = false;
        }

        // Only a null normal fails the check. The zero normal is both set on this position and
        // registered with the adjuster, so the database learns of the new child element.
        if (!pass)
        {
            Trace.warning("Forcing target/feature to be valid.");

            JNormal normal = new JNormal();
            normal.setX((float) 0.0);
            normal.setY((float) 0.0);
            normal.setZ((float) 0.0);
            setNormal(normal);

            databaseAdjuster.addChildElement(normal);
        }
    }
}
