/*
 * A stand-in for the JDK's former com.sun.image.codec.jpeg codec, which is no
 * longer part of the JDK, written for this project. It keeps only the members
 * the display code calls and hands the work on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Creates JPEG encoders that write through the javax.imageio "jpeg" writer.
 */
public class JPEGCodec {

  private JPEGCodec() {
  } // constructor :: JPEGCodec

  /**
   * Returns an encoder that writes JPEG images into the given stream. The
   * stream is left open; the caller closes it.
   */
  public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
    return new ImageIOEncoder(dest);
  } // createJPEGEncoder :: JPEGCodec

  /**
   * The encoding parameters: only the quality, 0 (smallest file) to 1 (best
   * image), 0.75 by default.
   */
  private static class Param implements JPEGEncodeParam {
    protected float quality = 0.75f;

    public void setQuality(float inQuality, boolean forceBaseline) {
      // javax.imageio writes baseline JPEG anyway, so forceBaseline needs nothing.
      quality = inQuality;
    } // setQuality :: Param
  } // Param

  /**
   * Encodes an image with the javax.imageio JPEG writer at the quality of its
   * parameters.
   */
  private static class ImageIOEncoder implements JPEGImageEncoder {
    protected OutputStream dest;
    protected JPEGEncodeParam param;

    ImageIOEncoder(OutputStream inDest) {
      dest = inDest;
      param = new Param();
    } // constructor :: ImageIOEncoder

    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi) {
      return new Param();
    } // getDefaultJPEGEncodeParam :: ImageIOEncoder

    public void setJPEGEncodeParam(JPEGEncodeParam inParam) {
      param = inParam;
    } // setJPEGEncodeParam :: ImageIOEncoder

    public void encode(BufferedImage bi) throws IOException {
      Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
      if (!writers.hasNext()) {
        throw new IOException("No JPEG writer available");
      } // if
      ImageWriter writer = (ImageWriter) writers.next();
      ImageWriteParam writeParam = writer.getDefaultWriteParam();
      writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      writeParam.setCompressionQuality(((Param) param).quality);
      // closing the image stream flushes it into dest but leaves dest open
      ImageOutputStream ios = ImageIO.createImageOutputStream(dest);
      try {
        writer.setOutput(ios);
        writer.write(null, new IIOImage(bi, null, null), writeParam);
      } // try
      finally {
        writer.dispose();
        ios.close();
      } // finally
    } // encode :: ImageIOEncoder
  } // ImageIOEncoder

} // JPEGCodec
