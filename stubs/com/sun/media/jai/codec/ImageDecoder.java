/*
 * A small stand-in for the JAI codec package's ImageDecoder, written from
 * the project's calls: reads an image from a stream.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Decodes the pages of an image file.
 */
public interface ImageDecoder {
	RenderedImage decodeAsRenderedImage(int page) throws IOException;
}
