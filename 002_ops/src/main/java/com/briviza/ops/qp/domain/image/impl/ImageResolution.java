/*
 * Holds an image's pixel width and height and its horizontal and vertical DPI as plain int fields,
 * filled through setters that the resolution interface lacks and read back through its getters.
 */
package com.briviza.ops.qp.domain.image.impl;

import com.briviza.ops.qp.domain.image.IImageResolution;

/**
 * Implementation of {@link IImageResolution} interface.
 */
public class ImageResolution
implements IImageResolution
{
      
   /** the image width. */
   private int imageWidth;
   
   /** the image height. */
   private int imageHeight;
   
   /** the image resolution x. */
   private int imageDpiX;
   
   /** the image resolution y. */
   private int imageDpiY;

   /**
    * No setter checks its value, so zero or negative sizes are stored as given, and a field never
    * set reads as 0.
    */
   public void setImageWidth(int width)
   {
      this.imageWidth = width;
   }
   
   public void setImageHeight(int height)
   {
      this.imageHeight = height;
   }
   
   public int getImageWidth()
   {
      return this.imageWidth;
   }
   
   public int getImageHeight()
   {
      return this.imageHeight;
   }
   
   /**
    * The two DPI values are stored separately and may differ.
    */
   public void setImageDpiY(int dpi)
   {
      this.imageDpiY = dpi;
   }
      
   public void setImageDpiX(int dpi)
   {
      this.imageDpiX = dpi;
   }
   
   public int getImageDpiX()
   {
      return this.imageDpiX;
   }
   
   public int getImageDpiY()
   {
      return this.imageDpiY;
   }
}
