/*
 * A small stand-in for the JAI codec package's ImageDecodeParam, written
 * from the project's calls: the type of a decoder's settings.
 */
package com.sun.media.jai.codec;

/**
 * Settings handed to an image decoder.
 */
public interface ImageDecodeParam {
}
