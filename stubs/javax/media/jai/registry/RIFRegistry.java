/*
 * A small stand-in for JAI's RIFRegistry, written from the project's calls:
 * registers the factory that JAI.create uses for an operation name.
 */
package javax.media.jai.registry;

import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationRegistry;

/**
 * Registers rendered image factories by operation name.
 */
public class RIFRegistry {
	private static final String cvsid = "$Id: RIFRegistry.java stand-in $";

	public static void register(OperationRegistry registry, String operationName,
				    String productName, RenderedImageFactory rif) {
		registry.registerFactory(operationName, rif);
	}
}
