/*
 * A small stand-in for the JAI codec package's ImageEncoder, written from
 * the project's calls: writes an image to a stream.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Encodes an image to an output stream.
 */
public interface ImageEncoder {
	void encode(RenderedImage im) throws IOException;
}
