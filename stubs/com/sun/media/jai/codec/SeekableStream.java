/*
 * A small stand-in for the JAI codec package's SeekableStream, written from
 * the project's calls: an input stream that reads big-endian values.
 */
package com.sun.media.jai.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream from which codecs read header values.
 */
public abstract class SeekableStream extends InputStream {
	private static final String cvsid = "$Id: SeekableStream.java stand-in $";

	/** Reads a big-endian 4-byte int. */
	public final int readInt() throws IOException {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int b = read();
			if (b < 0) {
				throw new EOFException();
			}
			value = (value << 8) | b;
		}
		return value;
	}
}
