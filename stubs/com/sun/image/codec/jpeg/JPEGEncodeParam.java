/*
 * A stand-in for the JDK's former com.sun.image.codec.jpeg codec, which is no
 * longer part of the JDK, written for this project. It keeps only the members
 * the display code calls and hands the work on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

/**
 * The parameters of a JPEG encoding.
 */
public interface JPEGEncodeParam {

  /**
   * Sets the compression quality, from 0 (smallest file) to 1 (best image).
   * forceBaseline is accepted for the old callers; the writer always writes
   * baseline JPEG.
   */
  public void setQuality(float quality, boolean forceBaseline);

} // JPEGEncodeParam
