/*
 * A small stand-in for JAI's OperationDescriptorImpl, written from the
 * project's calls: the name and resources of an operation.
 */
package javax.media.jai;

/**
 * Describes an operation by its resources, of which "GlobalName" names it.
 */
public abstract class OperationDescriptorImpl {
	private static final String cvsid = "$Id: OperationDescriptorImpl.java stand-in $";

	private final String[][] resources;

	public OperationDescriptorImpl(String[][] resources, String[] supportedModes, int numSources,
				       String[] paramNames, Class[] paramClasses,
				       Object[] paramDefaults, Object[] validParamValues) {
		this.resources = resources;
	}

	/** Returns the "GlobalName" resource. */
	public String getName() {
		for (int i = 0; i < resources.length; i++) {
			if ("GlobalName".equals(resources[i][0])) {
				return resources[i][1];
			}
		}
		return null;
	}
}
