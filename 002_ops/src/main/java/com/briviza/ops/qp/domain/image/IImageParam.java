package com.briviza.ops.qp.domain.image;

/**
 * Parameters of a graphref image: display mode and rotation.
 */
public interface IImageParam
{
   
   /**
    * constant for clockwise.
    */
   String CLOCKWISE = "clockwise";
   /**
    * constant for anticlockwise.
    */
   String ANTICLOCKWISE = "anticlockwise";
   /**
    * constant to add to came when generate a duplicate image for rotated image.
    */
   String NAMESEPARATOR = "_";
   /**
    * constant for suffix of original image file when use clockwise or anticlockwise function.
    */
   String BEFORE = "BEFORE";
      
   /**
    * 
    * @return graphrefMode
    */
   public String getGraphrefMode();
   
   /**
    * 
    * @param graphrefMode : The mode of the graphref to set.
    */
   public void setGraphrefMode(String graphrefMode);
   
   /**
    * 
    * @return graphrefRotate Object to be Rotated
    */
   public String getGraphrefRotate();
   
   /**
    * 
    * @param graphrefRotate Object use to be Rotated
    */
   public void setGraphrefRotate(String graphrefRotate) ;

}
