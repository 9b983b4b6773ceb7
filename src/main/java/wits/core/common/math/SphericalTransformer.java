/*
 * Declares two conversions, each writing its result into its last Point3d argument instead of
 * returning one.
 */
package wits.core.common.math;

import javax.vecmath.Point3d;

public interface SphericalTransformer {
	public void translateXYZtoAzElRay(Point3d targetPoint, Point3d cameraPoint, Point3d targetAngles);
	public void translateAzElRaytoXYZ(Point3d targetAngles, Point3d targetPoint);
}
