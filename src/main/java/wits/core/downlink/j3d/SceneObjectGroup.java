/*
 * Aggregates several SceneObjects as semantic children. Its geometry statistics are the sum over
 * those children rather than a walk of its own graph below terminalGroup.
 */
package wits.core.downlink.j3d;

import java.util.Iterator;

/**
 * Convenience class for aggregating together several SceneObjects.
 */
public class SceneObjectGroup extends SceneObject {
    private static final String cvsid = "$Id: SceneObjectGroup.java,v 1.12 2002/06/13 17:58:58 devuser Exp $";

    public SceneObjectGroup(String name) {
        super(name);
    }

    /**
     * Adds each child's own count, so nested groups recurse and an empty group reports 0. These
     * methods lock this object's monitor, not invocationLock.
     */
    public synchronized int getVertexCount() {
        int count = 0;
        for (Iterator i = getSceneObjectChildren(); i.hasNext();)
            count += ((SceneObject) i.next()).getVertexCount();
        return count;
    }

    public synchronized int getPointCount() {
        int count = 0;
        for (Iterator i = getSceneObjectChildren(); i.hasNext();)
            count += ((SceneObject) i.next()).getPointCount();
        return count;
    }

    public synchronized int getTriangleCount() {
        int count = 0;
        for (Iterator i = getSceneObjectChildren(); i.hasNext();)
            count += ((SceneObject) i.next()).getTriangleCount();
        return count;
    }

    public synchronized int getQuadCount() {
        int count = 0;
        for (Iterator i = getSceneObjectChildren(); i.hasNext();)
            count += ((SceneObject) i.next()).getQuadCount();
        return count;
    }

    public synchronized int getTextureCount() {
        int count = 0;
        for (Iterator i = getSceneObjectChildren(); i.hasNext();)
            count += ((SceneObject) i.next()).getTextureCount();
        return count;
    }

}
