/*
 * A stand-in for the JDK's former com.sun.image.codec.jpeg codec, which is no
 * longer part of the JDK, written for this project. It keeps only the members
 * the display code calls and hands the work on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Writes BufferedImages as JPEG into the stream it was created for
 * (see JPEGCodec.createJPEGEncoder).
 */
public interface JPEGImageEncoder {

  /**
   * Returns new parameters (quality 0.75) for encoding the given image.
   */
  public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi);

  /**
   * Sets the parameters used by the following calls of encode. Only
   * parameters made by getDefaultJPEGEncodeParam are accepted.
   */
  public void setJPEGEncodeParam(JPEGEncodeParam param);

  /**
   * Writes the image as JPEG into the stream.
   */
  public void encode(BufferedImage bi) throws IOException;

} // JPEGImageEncoder
