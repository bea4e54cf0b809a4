package com.briviza.ops.qp.domain.image.impl;

import com.briviza.ops.qp.domain.image.IImageParam;

/**
 * Implementation of {@link IImageParam}, with helpers to build rotated image file names.
 */
public class ImageParamImpl
implements IImageParam
{
   
   /**
    * the mode of the graphref to set.
    */
   private String graphrefMode;
      
   /**
    * the rotation mode of the graphref to set.
    */
   private String graphrefRotate = "";

   
   @Override
   public String getGraphrefMode()
   {
      return this.graphrefMode;
   }

   @Override
   public void setGraphrefMode(String graphrefMode)
   {
      this.graphrefMode = graphrefMode;
   }

   @Override
   public String getGraphrefRotate()
   {
      return this.graphrefRotate;
   }

   @Override
   public void setGraphrefRotate(String graphrefRotate)
   {
      this.graphrefRotate = graphrefRotate;
   }

   /**
    * create name for duplicate rotate
    * @param fileName
    * @param rotate rotate direction
    * @return
    */
   public static String getFileNameWithRotate(String fileName, String rotate)
   {
      // Any rotation other than the two constants leaves the name unchanged, including the empty
      // default of graphrefRotate. A null rotate throws NullPointerException.
      if ((!rotate.equals(CLOCKWISE)) && (!rotate.equals(ANTICLOCKWISE)))
      {
         return fileName;
      }
      // Only the extension is lower-cased, so "Fig.PNG" with clockwise gives "Fig_clockwise.png".
      // The name must contain a dot; with none, substring(0, -1) throws.
      String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
      return fileName.substring(0, fileName.lastIndexOf('.')) + NAMESEPARATOR + rotate + '.' + ext;
   }
   
   /**
    * return before rotate name to duplicate for original image
    * @param fileNameRotate
    * @return
    */
   public static String getFileNameBeforeRotate(String fileNameRotate)
   {
      // "Fig_clockwise.PNG" becomes "Fig_clockwise_BEFORE.png". The name must contain a dot.
      String ext = fileNameRotate.substring(fileNameRotate.lastIndexOf('.') + 1).toLowerCase();
      return fileNameRotate.substring(0, fileNameRotate.lastIndexOf('.')) + NAMESEPARATOR + BEFORE + '.' + ext;
   }

   /**
    * return the name without rotate 
    * @param fileName
    * @param rotate
    * @return
    */
   public static String getFileNameWithoutRotate(String fileName, String rotate)
   {
      if ((!rotate.equals(CLOCKWISE)) && (!rotate.equals(ANTICLOCKWISE)))
      {
         return fileName;
      }
      // Here ext keeps its dot, so "Fig_clockwise.PNG" gives "Fig.png". The name must contain "_"
      // plus rotate, or substring(0, -1) throws.
      String ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
      return fileName.substring(0, fileName.lastIndexOf(NAMESEPARATOR + rotate)) + ext;
   }

   /**
    * Gets the rotation encoded in a file name.
    * @param fileName the file name
    * @return the rotation, or an empty string if none
    */
   public static String getRotate(String fileName)
   {
      // A match anywhere in the name counts, not only just before the extension.
      if (fileName.lastIndexOf(NAMESEPARATOR + CLOCKWISE) != -1)
      {
         return CLOCKWISE;
      }
      if (fileName.lastIndexOf(NAMESEPARATOR + ANTICLOCKWISE) != -1)
      {
         return ANTICLOCKWISE;
      }
      return "";
   }
   
}
