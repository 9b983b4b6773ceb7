/*
 * A small stand-in for the JAI codec package's ImageDecoderImpl, written
 * from the project's calls: a decoder holding its stream and settings.
 */
package com.sun.media.jai.codec;

/**
 * The base of decoders, which read from input with the settings in param.
 */
public abstract class ImageDecoderImpl implements ImageDecoder {
	private static final String cvsid = "$Id: ImageDecoderImpl.java stand-in $";

	protected SeekableStream input;
	protected ImageDecodeParam param;

	public ImageDecoderImpl(SeekableStream input, ImageDecodeParam param) {
		this.input = input;
		this.param = param;
	}
}
