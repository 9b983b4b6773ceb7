/*
 * A small stand-in for the JAI codec package's JPEGEncodeParam, written from
 * the project's calls: the quality of a JPEG that "filestore" writes.
 */
package com.sun.media.jai.codec;

/**
 * JPEG settings: the quality, from 0 to 1.
 */
public class JPEGEncodeParam implements ImageEncodeParam {
	private static final String cvsid = "$Id: JPEGEncodeParam.java stand-in $";

	private float quality = 0.75f;

	public void setQuality(float quality) {
		this.quality = quality;
	}

	public float getQuality() {
		return quality;
	}
}
