package com.briviza.ops.qp.domain.image;

/**
 * Class describing an image resolution.
 */
public interface IImageResolution
{
   /**
    * @return the width
    */
   public int getImageWidth();

   /**
    * @return the height
    */
   public int getImageHeight();

   /**
    * @return the imageDpiX
    */
   public int getImageDpiX();

   /**
    * @return the imageDpiY
    */
   public int getImageDpiY();

}
