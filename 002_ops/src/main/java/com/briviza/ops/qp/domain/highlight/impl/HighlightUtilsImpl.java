package com.briviza.ops.qp.domain.highlight.impl;

import com.briviza.ops.qp.domain.highlight.IHighlightUtils;

/**
 * Class implements the interface IHighlightUtils representing the utilities to
 * manage the Highlight Content tag
 */
public class HighlightUtilsImpl implements IHighlightUtils
{

   /**
    * The change code of the highlight.
    */
   private String chgCode;

   /**
    * The identifier of the highlight.
    */
   private String highlightId;

   /**
    * The type of the highlight.
    */
   private String highlightType;

   /**
    * The content of the highlight.
    */
   private String highlightContent;

   /**
    * If this attribute equals true the highlight as an attribute to process.
    */
   private boolean isAttributeCase;

   /**
    * If this attribute is true, the highlight is in a row.
    */
   private boolean isInARow;

   /**
    * If this attribute is true, the highlight has an anchor indicator.
    */
   private boolean anchorIndic;

   /**
    * The revision type of the highlight.
    */
   private String revisionType;

   /**
    * The name of the attribute that will be published for this highlight.
    */
   private String attributeName;

   /**
    * Default constructor without parameters.
    */
   public HighlightUtilsImpl()
   {
   }
   
   /**
    * flag to indicate hl is to be added "all along" for regress and deregress
    */
   private boolean allAlong = false;

   /**
    * Constructor.
    * @param chgCode : The change code of the highlight.
    * @param highlightId :  The identifier of the highlight.
    * @param highlightType :  The type of the highlight.
    * @param highlightContent :  The content of the highlight.
    * @param isAttributeCase :  If this attribute equals true the
    * highlight as an attribute to process.
    * @param isInARow :  If this attribute is true, the highlight is in a row.
    * @param anchorIndic :  If this attribute is true, the highlight has an
    * anchor indicator.
    * @param revisionType :  The revision type of the highlight.
    * @param attributeName :  The name of the attribute that will be published
    * for this highlight.
    * @param isAllAlong :  ALL-ALONG flag
    */
   public HighlightUtilsImpl(String chgCode, String highlightId,
                             String highlightType, String highlightContent,
                             boolean isAttributeCase, boolean isInARow,
                             boolean anchorIndic, String revisionType,
                             String attributeName, boolean isAllAlong)
   {
      // All values are stored as passed, with no null or empty checks. The no-argument constructor
      // instead leaves every String null and every flag false.
      this.chgCode = chgCode;
      this.highlightId = highlightId;
      this.highlightType = highlightType;
      this.highlightContent = highlightContent;
      this.isAttributeCase = isAttributeCase;
      this.isInARow = isInARow;
      this.anchorIndic = anchorIndic;
      this.revisionType = revisionType;
      this.attributeName = attributeName;
      // The field initializer of allAlong runs before this constructor body, so this argument
      // always replaces the default false.
      this.allAlong = isAllAlong;
   }

   /**
    * Sets the change code of the highlight.
    * @param chg :  The change code of the highlight.
    */
   public void setChgCode(String chg)
   {
      this.chgCode = chg;
   }

   /**
    * Gets The change code of the highlight.
    * @return : The change code of the highlight.
    */
   public String getChgCode()
   {
      return chgCode;
   }

   /**
    * Gets the identifier of the highlight.
    * @return : The identifier of the highlight.
    */
   public String getHlId()
   {
      // This is exposed as HlId although the field is highlightId; setHlId writes the same field.
      return highlightId;
   }

   /**
    * Sets the identifier of the highlight.
    * @param hlId :  The identifier of the highlight.
    */
   public void setHlId(String hlId)
   {
      this.highlightId = hlId;
   }

   /**
    * Gets The type of the highlight.
    * @return : The type of the highlight.
    */
   public String getHlType()
   {
      return highlightType;
   }

   /**
    * Sets the type of the highlight.
    * @param hlType :  The type of the highlight.
    */
   public void setHlType(String hlType)
   {
      this.highlightType = hlType;
   }

   /**
    * Gets the content of the highlight.
    * @return : The content of the highlight.
    */
   public String getHlContent()
   {
      // The content is returned exactly as stored, with no trimming or copy.
      return highlightContent;
   }

   /**
    * Sets the content of the highlight.
    * @param hlContent :  The content of the highlight.
    */
   public void setHlContent(String hlContent)
   {
      this.highlightContent = hlContent;
   }

   /**
    * Gets if the highlight is an anchor indicator.
    * @return : True if the highlight is an anchor indicator.
    */
   public boolean getAnchorIndic()
   {
      // This pairs with setAnchorIndic; both read and write the anchorIndic flag.
      return anchorIndic;
   }

   /**
    * Gets if the highlight is an attribute.
    * @return : True if it's an attribute, false in the other case.
    */
   public boolean getIsAttributeCase()
   {
      // This pairs with setAttributeCase. The names differ, but they read and write the same flag.
      return isAttributeCase;
   }

   /**
    * Gets if the highlight is in a row.
    * @return : True if it's a highlight in a row.
    */
   public boolean getIsInARow()
   {
      // This pairs with setInARow. The names differ, but they read and write the same flag.
      return isInARow;
   }

   /**
    * Sets if the highlight is an anchor indicator.
    * @param anchorIndic :  True if the highlight is an anchor indicator.
    */
   public void setAnchorIndic(boolean anchorIndic)
   {
      this.anchorIndic = anchorIndic;
   }

   /**
    * Sets if the highlight is an attribute.
    * @param isAttributeCase :  True if it's an attribute,
    * false in the other case.
    */
   public void setAttributeCase(boolean isAttributeCase)
   {
      this.isAttributeCase = isAttributeCase;
   }

   /**
    * Sets if the highlight is in a row.
    * @param isInARow :  True if it's a highlight in a row.
    */
   public void setInARow(boolean isInARow)
   {
      this.isInARow = isInARow;
   }

   /**
    * Gets The revision type of the highlight.
    * @return : The revision type of the highlight.
    */
   public String getRevisionType()
   {
      return revisionType;
   }

   /**
    * Sets the revision type of the highlight.
    * @param revisionType :  The revision type of the highlight.
    */
   public void setRevisionType(String revisionType)
   {
      this.revisionType = revisionType;
   }

   /**
    * Sets The name of the attribute that will be published for
    * this highlight.
    * @param attributeName :  The name of the attribute that will be published
    * for this highlight.
    */
   public void setAttributeName(String attributeName)
   {
      this.attributeName = attributeName;
   }

   /**
    * Gets The name of the attribute that will be published for
    * this highlight.
    * @return : The name of the attribute that will be published for
    * this highlight.
    */
   public String getAttributeName()
   {
      return attributeName;
   }

   /**
    * This is false unless the full constructor or setAllAlong set it.
    */
   @Override
   public boolean isAllAlong()
   {
      return this.allAlong;
   }

   @Override
   public void setAllAlong(boolean allAlong)
   {
      // The field is private, so only this setter and the full constructor can change it.
      this.allAlong = allAlong;
   }

}
