/*
 * A small stand-in for the JAI codec package's ForwardSeekableStream,
 * written from the project's calls: a SeekableStream over an input stream.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads forward through the input stream it wraps.
 */
public class ForwardSeekableStream extends SeekableStream {
	private static final String cvsid = "$Id: ForwardSeekableStream.java stand-in $";

	private final InputStream src;

	public ForwardSeekableStream(InputStream src) {
		this.src = src;
	}

	public int read() throws IOException {
		return src.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return src.read(b, off, len);
	}

	public void close() throws IOException {
		src.close();
	}
}
