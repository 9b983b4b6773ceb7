/*
 * Extends the generated Normal so that its x, y and z elements share one user flag value, and so
 * that it can convert to a javax.vecmath Vector3d.
 */
package wits.core.uplink.wuml.ext;

import javax.vecmath.Vector3d;

import wits.core.uplink.wuml.gen.Normal;

public class JNormal extends Normal
{
    private static final String cvsid =
        "$Id: JNormal.java,v 1.5 2003/07/24 11:01:28 bjones Exp $";
    
    protected void setCustomElementFlags()
    {
        setElementUserFlags("_x", 4352);
        setElementUserFlags("_y", 4352);
        setElementUserFlags("_z", 4352);
    }

    public Vector3d asVector3d()
    {
        // Builds a new vector each call, widening every float component to double.
        return new Vector3d( getX(), getY(), getZ() );
    }
}
