/*
 * A small stand-in for the JAI codec package's TIFFEncodeParam, written from
 * the project's calls: the compression of a TIFF that "filestore" writes.
 */
package com.sun.media.jai.codec;

/**
 * TIFF settings: the compression.
 */
public class TIFFEncodeParam implements ImageEncodeParam {
	private static final String cvsid = "$Id: TIFFEncodeParam.java stand-in $";

	public static final int COMPRESSION_NONE = 1;

	private int compression = COMPRESSION_NONE;

	public void setCompression(int compression) {
		this.compression = compression;
	}

	public int getCompression() {
		return compression;
	}
}
