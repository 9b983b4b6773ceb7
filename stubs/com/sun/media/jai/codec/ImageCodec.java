/*
 * A small stand-in for the JAI codec package's ImageCodec, written from the
 * project's calls: the registry of image codecs by format name, and the
 * color model for a sample model.
 */
package com.sun.media.jai.codec;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An image file format: recognizes its files by their first bytes and makes
 * encoders and decoders for it. Codecs are registered by format name.
 */
public abstract class ImageCodec {
	private static final String cvsid = "$Id: ImageCodec.java stand-in $";

	/** The registered codecs, in the order of registration. */
	private static final Vector codecs = new Vector();

	public abstract String getFormatName();

	public abstract Class getEncodeParamClass();

	public abstract Class getDecodeParamClass();

	public abstract boolean canEncodeImage(RenderedImage im, ImageEncodeParam param);

	protected abstract ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param);

	protected abstract ImageDecoder createImageDecoder(InputStream src, ImageDecodeParam param);

	protected abstract ImageDecoder createImageDecoder(SeekableStream src, ImageDecodeParam param);

	public int getNumHeaderBytes() {
		return 0;
	}

	public boolean isFormatRecognized(byte[] header) {
		return false;
	}

	/**
	 * Reads getNumHeaderBytes() bytes from the stream and checks them with
	 * isFormatRecognized(byte[]).
	 */
	public boolean isFormatRecognized(SeekableStream stream) throws IOException {
		byte[] header = new byte[getNumHeaderBytes()];
		int n = 0;
		while (n < header.length) {
			int read = stream.read(header, n, header.length - n);
			if (read < 0) {
				return false;
			}
			n += read;
		}
		return isFormatRecognized(header);
	}

	/** Registers the codec, replacing any of the same format name. */
	public static synchronized void registerCodec(ImageCodec codec) {
		unregisterCodec(codec.getFormatName());
		codecs.add(codec);
	}

	public static synchronized void unregisterCodec(String name) {
		ImageCodec codec = getCodec(name);
		if (codec != null) {
			codecs.remove(codec);
		}
	}

	/** Returns the registered codecs, in the order they were registered. */
	public static synchronized Enumeration getCodecs() {
		return ((Vector) codecs.clone()).elements();
	}

	/** Returns the codec of that format name, or null. */
	public static synchronized ImageCodec getCodec(String name) {
		for (int i = 0; i < codecs.size(); i++) {
			ImageCodec codec = (ImageCodec) codecs.get(i);
			if (codec.getFormatName().equalsIgnoreCase(name)) {
				return codec;
			}
		}
		return null;
	}

	public static ImageDecoder createImageDecoder(String name, InputStream src, ImageDecodeParam param) {
		ImageCodec codec = getCodec(name);
		return codec == null ? null : codec.createImageDecoder(src, param);
	}

	public static ImageEncoder createImageEncoder(String name, OutputStream dst, ImageEncodeParam param) {
		ImageCodec codec = getCodec(name);
		return codec == null ? null : codec.createImageEncoder(dst, param);
	}

	/**
	 * Returns a component color model for 1 (gray), 2 (gray, alpha),
	 * 3 (RGB) or 4 (RGBA) bands, or null for other band counts.
	 */
	public static ColorModel createComponentColorModel(SampleModel sm) {
		int numBands = sm.getNumBands();
		if (numBands < 1 || numBands > 4) {
			return null;
		}
		ColorSpace cs = ColorSpace.getInstance(numBands < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
		boolean hasAlpha = numBands == 2 || numBands == 4;
		int dataType = sm.getDataType();
		int[] bits = new int[numBands];
		for (int b = 0; b < numBands; b++) {
			bits[b] = DataBuffer.getDataTypeSize(dataType);
		}
		return new ComponentColorModel(cs, bits, hasAlpha, false,
					       hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, dataType);
	}
}
