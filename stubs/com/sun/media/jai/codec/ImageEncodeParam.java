/*
 * A small stand-in for the JAI codec package's ImageEncodeParam, written
 * from the project's calls: the type of an encoder's settings.
 */
package com.sun.media.jai.codec;

/**
 * Settings handed to an image encoder.
 */
public interface ImageEncodeParam {
}
