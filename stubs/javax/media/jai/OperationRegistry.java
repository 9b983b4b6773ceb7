/*
 * A small stand-in for JAI's OperationRegistry, written from the project's
 * calls: the operations' descriptors and the factories that JAI.create uses,
 * by case-insensitive name.
 */
package javax.media.jai;

import java.awt.image.renderable.RenderedImageFactory;
import java.util.Hashtable;

/**
 * Holds operation descriptors and rendered image factories by name.
 */
public class OperationRegistry {
	private static final String cvsid = "$Id: OperationRegistry.java stand-in $";

	private final Hashtable descriptors = new Hashtable();
	private final Hashtable factories = new Hashtable();

	public void registerDescriptor(OperationDescriptorImpl descriptor) {
		descriptors.put(descriptor.getName().toLowerCase(), descriptor);
	}

	/** Registers the factory that renders the operation of that name. */
	public void registerFactory(String operationName, RenderedImageFactory factory) {
		factories.put(operationName.toLowerCase(), factory);
	}

	/** Returns the factory registered for the operation, or null. */
	RenderedImageFactory getFactory(String operationName) {
		return (RenderedImageFactory) factories.get(operationName.toLowerCase());
	}
}
