package com.briviza.ops.qp.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.qp.domain.manual.IOpsLibraryPublisherFolder;

/**
 * Class describing a folder.
 */
public class OpsLibraryPublisherFolderImpl
   extends FolderImpl
   implements IOpsLibraryPublisherFolder

{

   /**
    * Pack issue
    */
   private String packIssue = "";

   /** img_new view. */
   private String keyNewView = "";
   
   /**
    * accessor of img_new view
    * @return the img_new view
    */
   public String getKeyNewView()
   {
       // This starts as the empty string and becomes null only if null is set.
       return this.keyNewView;
   }
   /**
    * set the img_new view
    * @param keyNewView 
    */
   public void setKeyNewView(String keyNewView)
   {
       this.keyNewView=keyNewView;
   }
   
	/**
    * Gets the pack issue.
    * @return pack issue.
    */
	public String getPackIssue()
	{
		return this.packIssue;
	}

	/**
    * Sets the pack issue.
    * @param packIssue of the folder.
    */
	public void setPackIssue(String packIssue)
	{
		this.packIssue = packIssue;
	}

   /**
    * Pack identifier
    */
   private String packId = "";

   /**
    * Gets the pack identifier.
    * @return pack identifier.
    */
   public String getPackId()
   {
      // packId and packIssue also start as the empty string rather than null.
      return packId;
   }

   /**
    * Sets the pack identifier.
    * @param packId of the folder.
    */
   public void setPackId(String packId)
   {
      this.packId = packId;
   }


   /**
    * indicator of ECAM impact
    */
   private boolean ecamImpact;
   
   /**
    * accessor of ecamImpact
    * @return true if ECAM impact
    */
   public boolean isEcamImpact()
   {
      // This is false until setEcamImpact is called.
      return ecamImpact;
   }
   
   /**
    * setter for ecamImpact
    * @param ecamImpact
    */
   public void setEcamImpact(boolean ecamImpact)
   {
      this.ecamImpact = ecamImpact;
   }
   
}
